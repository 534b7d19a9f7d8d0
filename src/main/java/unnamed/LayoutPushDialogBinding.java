package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_push_dialog. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutPushDialogBinding extends NoVariableBinding {

    public LayoutPushDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
