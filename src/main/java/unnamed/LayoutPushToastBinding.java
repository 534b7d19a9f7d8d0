package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_push_toast, written after AppFinishBindingImpl: the message of the
 * top toast. The current PushDialogActivity reads it as pushToastTextviewMessage, the older one as
 * toastMessage: one TextView under both names.
 */
public class LayoutPushToastBinding extends NoVariableBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1; the size 2 passed to mapBindings leaves slot 0 for the root.
        sViewsWithIds.put(R.id.push_toast_textview_message, 1);
    }

    public final TextView pushToastTextviewMessage;
    public final TextView toastMessage;

    public LayoutPushToastBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private LayoutPushToastBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.pushToastTextviewMessage = (TextView) bindings[1];
        // One TextView, two names: setting text through either changes the same view.
        this.toastMessage = this.pushToastTextviewMessage;
        setRootTag(root);
        invalidateAll();
    }
}
