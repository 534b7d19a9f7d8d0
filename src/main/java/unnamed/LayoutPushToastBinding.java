package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_push_toast. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutPushToastBinding extends NoVariableBinding {

    public LayoutPushToastBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
