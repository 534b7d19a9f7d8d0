/*
 * Binds the app-exit screen layout. A static table maps eight view ids to slots in a nine-entry
 * array, which mapBindings fills from the root view. The second constructor casts each slot to its
 * view type and hands it to the superclass, with slot 0 as the root LinearLayout. No variables or
 * observable fields are bound, so the lifecycle reduces to one dirty-flag word, read and written
 * while synchronized on the instance.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.beltabex.findalljob.R;

public class AppFinishBindingImpl extends AppFinishBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the indexes cast in the three-argument constructor; slot 0 is
     * kept for the root, hence the array size 9.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_app_finish_webView_layout, 1);
        sViewsWithIds.put(R.id.wv_app_finish_webview, 2);
        sViewsWithIds.put(R.id.bannerLayout, 3);
        sViewsWithIds.put(R.id.pd_app_finish_progress, 4);
        sViewsWithIds.put(R.id.ll_app_finish_bottom, 5);
        sViewsWithIds.put(R.id.textView, 6);
        sViewsWithIds.put(R.id.btn_app_finish_no, 7);
        sViewsWithIds.put(R.id.btn_app_finish_yes, 8);
    }

    public AppFinishBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's hierarchy and stores each view whose id is in sViewsWithIds
        // at its mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public AppFinishBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, matching the empty switch in
        // onFieldChange.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[3]
            , (Button) bindings[7]
            , (Button) bindings[8]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[5]
            , (RelativeLayout) bindings[1]
            , (ProgressBar) bindings[4]
            , (TextView) bindings[6]
            , (WebView) bindings[2]
            );
        this.btnAppFinishNext.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // nothing is bound; only the dirty flags are cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
