package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_popup_error. Stand-in: it binds the root only, until its screen adds the
 * views it uses.
 */
public class LayoutPopupErrorBinding extends NoVariableBinding {

    public LayoutPopupErrorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
