package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for R.layout.layout_toast. Stand-in: it binds the root only, until a caller binds the
 * views (the layout's root then carries the tag "layout/layout_toast_0").
 */
public class LayoutToastBinding extends NoVariableBinding {

    public LayoutToastBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Tags the root with this binding so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
    }
}
