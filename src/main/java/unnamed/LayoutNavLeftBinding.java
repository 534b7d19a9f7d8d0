package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_nav_left. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutNavLeftBinding extends NoVariableBinding {

    public LayoutNavLeftBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
