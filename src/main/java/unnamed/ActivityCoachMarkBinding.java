/*
 * Binds the coach-mark screen's three panels and skip button to typed fields. The id table maps
 * each view id to a slot, mapBindings fills a five-slot array from the inflated tree, and the
 * private constructor casts each slot into its field.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_coach_mark, written after AppFinishBindingImpl: the three coach
 * mark panels and the skip button.
 */
public class ActivityCoachMarkBinding extends NoVariableBinding {

    /**
     * Gives each view id a slot for mapBindings. Slot 0 is kept for the root, so the array needs
     * one more slot than there are ids.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ConstraintLayout1, 1);
        sViewsWithIds.put(R.id.ConstraintLayout2, 2);
        sViewsWithIds.put(R.id.ConstraintLayout3, 3);
        sViewsWithIds.put(R.id.btn_coach_skip, 4);
    }

    public final ConstraintLayout constraintLayout1;
    public final ConstraintLayout constraintLayout2;
    public final ConstraintLayout constraintLayout3;
    public final Button btnCoachSkip;

    public ActivityCoachMarkBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    /**
     * Order matters here: the base constructor runs first, and invalidateAll comes only after
     * every field and the root tag are set.
     */
    private ActivityCoachMarkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.constraintLayout1 = (ConstraintLayout) bindings[1];
        this.constraintLayout2 = (ConstraintLayout) bindings[2];
        this.constraintLayout3 = (ConstraintLayout) bindings[3];
        this.btnCoachSkip = (Button) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
