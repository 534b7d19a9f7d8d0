package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_loc_service_agreement. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutLocServiceAgreementBinding extends NoVariableBinding {

    public LayoutLocServiceAgreementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
