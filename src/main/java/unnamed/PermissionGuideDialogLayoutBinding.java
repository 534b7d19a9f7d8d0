package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.permission_guide_dialog_layout. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class PermissionGuideDialogLayoutBinding extends NoVariableBinding {

    public PermissionGuideDialogLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
