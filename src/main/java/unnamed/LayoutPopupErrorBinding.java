package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_popup_error, the error popup the older home includes as errorPopup:
 * the popup itself (the root), its image, title and message, and the close and retry buttons.
 */
public class LayoutPopupErrorBinding extends NoVariableBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot in the bindings array where mapBindings stores that view; the
        // root is slot 0.
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.message, 3);
        sViewsWithIds.put(R.id.close_button, 4);
        sViewsWithIds.put(R.id.retry_button, 5);
    }

    public final ConstraintLayout layout;
    public final ImageView image;
    public final TextView title;
    public final TextView message;
    public final Button closeButton;
    public final Button retryButton;

    public LayoutPopupErrorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutPopupErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.layout = (ConstraintLayout) bindings[0];
        this.image = (ImageView) bindings[1];
        this.title = (TextView) bindings[2];
        this.message = (TextView) bindings[3];
        this.closeButton = (Button) bindings[4];
        this.retryButton = (Button) bindings[5];
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
