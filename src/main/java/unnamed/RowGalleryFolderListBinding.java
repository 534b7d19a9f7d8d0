package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.row_gallery_folder_list. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class RowGalleryFolderListBinding extends NoVariableBinding {

    public RowGalleryFolderListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The root tag lets DataBindingUtil.getBinding return this binding from its root view.
        setRootTag(root);
    }
}
