package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_map_filter. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutMapFilterBinding extends NoVariableBinding {

    public LayoutMapFilterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
