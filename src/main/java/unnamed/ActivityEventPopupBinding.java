package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_event_popup. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityEventPopupBinding extends NoVariableBinding {

    public ActivityEventPopupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
