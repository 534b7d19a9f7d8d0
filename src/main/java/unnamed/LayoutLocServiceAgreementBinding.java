/*
 * Maps the location-terms dialog's four buttons. mapBindings fills a five-slot array, with the
 * root in slot 0, from the id table, and the private constructor casts slots 1 to 4 into fields.
 * No included layouts are passed, hence the null.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_loc_service_agreement, the location-terms dialog of the home
 * screen: close, disagree, agree and the terms link.
 */
public class LayoutLocServiceAgreementBinding extends NoVariableBinding {

    /**
     * The slot numbers must match the indexes read below: btn_agree goes in slot 3 and becomes
     * btnAgree.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_close, 1);
        sViewsWithIds.put(R.id.btn_disagree, 2);
        sViewsWithIds.put(R.id.btn_agree, 3);
        sViewsWithIds.put(R.id.btn_terms, 4);
    }

    public final Button btnClose;
    public final Button btnDisagree;
    public final Button btnAgree;
    public final Button btnTerms;

    public LayoutLocServiceAgreementBinding(DataBindingComponent bindingComponent, View root) {
        // The size must exceed the highest slot, 4, or the last button has no slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    /**
     * A slot whose id the layout lacks stays null, and so does its field, since the cast lets null
     * through.
     */
    private LayoutLocServiceAgreementBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.btnClose = (Button) bindings[1];
        this.btnDisagree = (Button) bindings[2];
        this.btnAgree = (Button) bindings[3];
        this.btnTerms = (Button) bindings[4];
        setRootTag(root);
    }
}
