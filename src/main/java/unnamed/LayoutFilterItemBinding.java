package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_filter_item. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutFilterItemBinding extends NoVariableBinding {

    public LayoutFilterItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
