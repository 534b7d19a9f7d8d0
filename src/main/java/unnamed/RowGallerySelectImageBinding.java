package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.row_gallery_image_select. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class RowGallerySelectImageBinding extends NoVariableBinding {

    public RowGallerySelectImageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The root tag lets DataBindingUtil.getBinding return this binding from its root view.
        setRootTag(root);
    }
}
