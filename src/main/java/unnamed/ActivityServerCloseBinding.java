package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_server_close. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityServerCloseBinding extends NoVariableBinding {

    public ActivityServerCloseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
