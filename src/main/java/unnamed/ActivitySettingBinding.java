package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_setting. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivitySettingBinding extends NoVariableBinding {

    public ActivitySettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
