/*
 * Binds the two views of R.layout.permission_guide_dialog_layout by id, with no binding variables.
 * The static table gives each view id its index in the array that mapBindings fills from the root,
 * and the private constructor casts those entries into the public fields.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.permission_guide_dialog_layout, written after AppFinishBindingImpl: the
 * notification notice and the confirm button of the permission guide.
 */
public class PermissionGuideDialogLayoutBinding extends NoVariableBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.permission_guide_notice, 1);
        sViewsWithIds.put(R.id.confirm_button, 2);
    }

    public final TextView permissionGuideNotice;
    public final Button confirmButton;

    public PermissionGuideDialogLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for 3 entries, one more than the highest index in sViewsWithIds, so
        // index 2 fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private PermissionGuideDialogLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.permissionGuideNotice = (TextView) bindings[1];
        this.confirmButton = (Button) bindings[2];
        // setRootTag ties this binding to the root, so DataBindingUtil.getBinding on the root
        // finds it; invalidateAll then marks every binding dirty.
        setRootTag(root);
        invalidateAll();
    }
}
