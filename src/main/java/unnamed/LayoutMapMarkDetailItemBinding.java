package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_map_mark_detail_item. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutMapMarkDetailItemBinding extends NoVariableBinding {

    public LayoutMapMarkDetailItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
