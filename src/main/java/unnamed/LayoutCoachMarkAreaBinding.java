package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_coach_mark_area. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutCoachMarkAreaBinding extends NoVariableBinding {

    /**
     * Binds no views. The root tag lets DataBindingUtil.getBinding(root) return this binding.
     */
    public LayoutCoachMarkAreaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
