package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_loading. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutLoadingBinding extends NoVariableBinding {

    /**
     * Binds no views. The root tag makes this binding findable from its root.
     */
    public LayoutLoadingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
