package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_job_list_item. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutJobListItemBinding extends NoVariableBinding {

    public LayoutJobListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
