/*
 * Binds the error popup layout through mapBindings into a seven-slot array: slot 0 is read as the
 * root, and slots 1 to 6 hold the views whose ids sViewsWithIds lists. The private constructor
 * casts each slot into a field, then points the alias fields at objects it has already read. Only
 * retryButton takes a slot of its own among the aliases. It ends with invalidateAll, which by
 * NoVariableBinding's rules schedules a rebind that only clears the dirty flag.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_popup_error, written after AppFinishBindingImpl: the dimmed
 * background (the root, slot 0) and the popup panel with its icon, texts and close button. The
 * older home binds the same views under its own names (layout, image, title, message, closeButton)
 * and adds the retry button.
 */
public class LayoutPopupErrorBinding extends NoVariableBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_popup_error, 1);
        sViewsWithIds.put(R.id.image_error, 2);
        sViewsWithIds.put(R.id.text_title, 3);
        sViewsWithIds.put(R.id.text_desc, 4);
        sViewsWithIds.put(R.id.button_close, 5);
        // retry_button takes slot 6, the highest index, which sets the array size passed below.
        sViewsWithIds.put(R.id.retry_button, 6);
    }

    public final View layoutBackground;
    public final ConstraintLayout layoutPopupError;
    public final ImageView imageError;
    public final TextView textTitle;
    public final TextView textDesc;
    public final Button buttonClose;
    public final ConstraintLayout layout;
    public final ImageView image;
    public final TextView title;
    public final TextView message;
    public final Button closeButton;
    public final Button retryButton;

    public LayoutPopupErrorBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is slot 6 plus one; an id absent from the inflated layout leaves its slot, and so its
        // field, null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private LayoutPopupErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Slot 0 is cast to a plain View, so the root may be any view type.
        this.layoutBackground = (View) bindings[0];
        this.layoutPopupError = (ConstraintLayout) bindings[1];
        this.imageError = (ImageView) bindings[2];
        this.textTitle = (TextView) bindings[3];
        this.textDesc = (TextView) bindings[4];
        this.buttonClose = (Button) bindings[5];
        // The aliases copy references read by the casts above, so they must come after them.
        this.layout = layoutPopupError;
        this.image = imageError;
        this.title = textTitle;
        this.message = textDesc;
        this.closeButton = buttonClose;
        this.retryButton = (Button) bindings[6];
        setRootTag(root);
        // Sets mDirtyFlags to 1 and requests a rebind; executeBindings then only resets the flag
        // to 0.
        invalidateAll();
    }
}
