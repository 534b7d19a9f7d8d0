package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_more_webview. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityMoreWebviewBinding extends NoVariableBinding {

    public ActivityMoreWebviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
