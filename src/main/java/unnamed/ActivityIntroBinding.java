package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_intro. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityIntroBinding extends NoVariableBinding {

    /**
     * Binds no child views; setRootTag lets DataBindingUtil.getBinding(root) return this binding.
     */
    public ActivityIntroBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
