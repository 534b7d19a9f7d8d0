/*
 * Binds the splash layout, whose only named view is the included error popup. mapBindings builds
 * that child binding from the include table, and this class stores it and registers it as
 * contained, so the popup's pending bindings run with this binding's.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_splash, written after AppFinishBindingImpl: the root (slot 0) and
 * the included error popup (slot 1), bound by its own binding.
 */
public class ActivitySplashBinding extends NoVariableBinding {

    private static final IncludedLayouts sIncludes;
    static {
        sIncludes = new IncludedLayouts(2);
        // Include index 0 means the include sits directly under the root, and its child binding
        // lands in slot 1 of the two-slot array read below.
        sIncludes.setIncludes(0, new String[] {"layout_popup_error"}, new int[] {1}, new int[] {R.layout.layout_popup_error});
    }

    public final LayoutPopupErrorBinding layoutPopupError;

    public ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, null));
    }

    private ActivitySplashBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.layoutPopupError = (LayoutPopupErrorBinding) bindings[1];
        setContainedBinding(this.layoutPopupError);
        setRootTag(root);
        invalidateAll();
    }
}
