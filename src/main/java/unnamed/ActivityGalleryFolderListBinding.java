package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_gallery_folder_list. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityGalleryFolderListBinding extends NoVariableBinding {

    public ActivityGalleryFolderListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
