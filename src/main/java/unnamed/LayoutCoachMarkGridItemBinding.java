package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_coach_mark_grid_item. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutCoachMarkGridItemBinding extends NoVariableBinding {

    /**
     * No views are bound. The root tag lets DataBindingUtil.getBinding(root) find this binding.
     */
    public LayoutCoachMarkGridItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
