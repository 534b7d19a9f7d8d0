package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_map. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityMapBinding extends NoVariableBinding {

    public ActivityMapBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
