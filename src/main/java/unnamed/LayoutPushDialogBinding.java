/*
 * Binds the push dialog layout: mapBindings collects the views whose ids sViewsWithIds lists into
 * a six-slot array, and the private constructor casts slots 1 to 5 into the icon, title, message,
 * no and ok button fields. Slot 0 is never read, so the root is reached only through getRoot().
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_push_dialog, written after AppFinishBindingImpl: the push dialog's
 * icon, title, message and OK / cancel buttons (both PushDialogActivity versions).
 */
public class LayoutPushDialogBinding extends NoVariableBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_push_imageview, 1);
        sViewsWithIds.put(R.id.dialog_push_textview_title, 2);
        sViewsWithIds.put(R.id.dialog_push_textview_message, 3);
        sViewsWithIds.put(R.id.dialog_push_button_no_button, 4);
        // The ok button's slot 5 is the highest index, which sets the array size of 6 below.
        sViewsWithIds.put(R.id.dialog_push_button_ok_button, 5);
    }

    public final ImageView dialogPushImageview;
    public final TextView dialogPushTextviewTitle;
    public final TextView dialogPushTextviewMessage;
    public final Button dialogPushButtonNoButton;
    public final Button dialogPushButtonOkButton;

    public LayoutPushDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LayoutPushDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Each cast assumes the view with that id has this type; a different widget there throws
        // ClassCastException here.
        this.dialogPushImageview = (ImageView) bindings[1];
        this.dialogPushTextviewTitle = (TextView) bindings[2];
        this.dialogPushTextviewMessage = (TextView) bindings[3];
        this.dialogPushButtonNoButton = (Button) bindings[4];
        this.dialogPushButtonOkButton = (Button) bindings[5];
        setRootTag(root);
        // Sets NoVariableBinding's dirty flag to 1 and requests a rebind whose executeBindings
        // only resets it to 0.
        invalidateAll();
    }
}
