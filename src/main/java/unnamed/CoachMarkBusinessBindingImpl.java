/*
 * Binds the business coach-mark layout's text and two buttons, and runs the binding lifecycle for
 * a layout with no variables. One dirty flag tracks whether a rebind is owed: invalidateAll sets
 * it and requests a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_coach_mark_business, written after AppFinishBindingImpl; the
 * project's mapper creates it for the tag "layout/layout_coach_mark_business_0".
 */
public class CoachMarkBusinessBindingImpl extends CoachMarkBusinessBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_coach_mark_business_content, 1);
        sViewsWithIds.put(R.id.btn_coach_mark_business_go_jobseeker, 2);
        sViewsWithIds.put(R.id.btn_coach_mark_business_next, 3);
    }

    public CoachMarkBusinessBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root view, slots 1 to 3 the ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public CoachMarkBusinessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the base in the order 2, 3, 1, not slot order, so the base constructor's
        // parameter order decides which field each view becomes; 0 is passed as the count of
        // observed fields.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (Button) bindings[3]
            , (TextView) bindings[1]
            );
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The field below starts with every bit set, and the constructor's call narrows it to bit 0,
     * the single flag that stands for the whole layout.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still owed; the read is locked like every write.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts every variable id and reports it as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // There is nothing to push into the views, so a bind only clears the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
