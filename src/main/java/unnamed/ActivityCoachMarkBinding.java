package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_coach_mark. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityCoachMarkBinding extends NoVariableBinding {

    public ActivityCoachMarkBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
