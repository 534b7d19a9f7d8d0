package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_nav_bottom. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutNavBottomBinding extends NoVariableBinding {

    public LayoutNavBottomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Tags root with this binding; no child views are looked up here.
        setRootTag(root);
    }
}
