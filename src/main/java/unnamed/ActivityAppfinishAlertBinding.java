package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_appfinish_alert. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityAppfinishAlertBinding extends NoVariableBinding {

    /**
     * Binds no child views.
     */
    public ActivityAppfinishAlertBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Tags the root with this binding, so DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
    }
}
