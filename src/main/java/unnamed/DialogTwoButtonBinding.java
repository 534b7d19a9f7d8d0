package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.dialog_two_button. Stand-in: it binds the root only, until a caller binds the
 * views (the layout's root then carries the tag "layout/dialog_two_button_0").
 */
public class DialogTwoButtonBinding extends NoVariableBinding {

    /**
     * Binds no views. DialogBuilder inflates dialog_two_button itself and finds them by id.
     */
    public DialogTwoButtonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
