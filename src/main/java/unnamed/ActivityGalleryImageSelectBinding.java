package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_gallery_image_select. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityGalleryImageSelectBinding extends NoVariableBinding {

    public ActivityGalleryImageSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
