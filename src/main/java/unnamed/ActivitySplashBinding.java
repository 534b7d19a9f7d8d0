package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_splash. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivitySplashBinding extends NoVariableBinding {

    public ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
