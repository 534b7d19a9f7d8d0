package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.activity_html_viewer. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class ActivityHtmlViewerBinding extends NoVariableBinding {

    public ActivityHtmlViewerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
