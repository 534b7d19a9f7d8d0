package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_map_marker_l1. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutMapMarkerL1Binding extends NoVariableBinding {

    public LayoutMapMarkerL1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Tags root with this binding, so DataBindingUtil can find it from the view.
        setRootTag(root);
    }
}
