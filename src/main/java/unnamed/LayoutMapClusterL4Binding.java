package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_map_cluster_l4. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutMapClusterL4Binding extends NoVariableBinding {

    public LayoutMapClusterL4Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
