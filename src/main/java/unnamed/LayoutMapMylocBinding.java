package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_map_myloc. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutMapMylocBinding extends NoVariableBinding {

    /**
     * showMyLocation inflates this and draws only its root into the marker bitmap.
     */
    public LayoutMapMylocBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
