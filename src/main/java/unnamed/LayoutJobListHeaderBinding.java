package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_job_list_header. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutJobListHeaderBinding extends NoVariableBinding {

    public LayoutJobListHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
