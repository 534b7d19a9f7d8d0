/*
 * Maps the settings layout's views into typed fields. The public constructor has the data-binding
 * runtime walk the root view and fill an 11-slot array from the id table, and the private
 * constructor casts each slot into its field. The slot numbers in the table and the indexes read
 * in the private constructor must match one for one. A view id that the inflated layout lacks
 * leaves its slot, and so its field, null.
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
 * Binding for R.layout.activity_setting, written after AppFinishBindingImpl. Both settings screens
 * bind it: the older one reads btnSettingMatch and btnSettingNoti, the current one the five
 * toggles btnMarketing to btnNotification; both read tvVersion, btnBack and btnLicense.
 */
public class ActivitySettingBinding extends NoVariableBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id's slot is the index the private constructor reads for its field: R.id.tv_version
     * goes in slot 2 and becomes tvVersion.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.tv_version, 2);
        sViewsWithIds.put(R.id.btn_setting_match, 3);
        sViewsWithIds.put(R.id.btn_setting_noti, 4);
        sViewsWithIds.put(R.id.btn_marketing, 5);
        sViewsWithIds.put(R.id.btn_notice, 6);
        sViewsWithIds.put(R.id.btn_ai, 7);
        sViewsWithIds.put(R.id.btn_match, 8);
        sViewsWithIds.put(R.id.btn_notification, 9);
        sViewsWithIds.put(R.id.btn_license, 10);
    }

    public final Button btnBack;
    public final TextView tvVersion;
    /**
     * If the inflated layout lacks one of these ids, its field is null, so a screen should read
     * only the fields of the buttons its own layout has.
     */
    public final Button btnSettingMatch;
    public final Button btnSettingNoti;
    public final Button btnMarketing;
    public final Button btnNotice;
    public final Button btnAi;
    public final Button btnMatch;
    public final Button btnNotification;
    public final Button btnLicense;

    public ActivitySettingBinding(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root view, slots 1 to 10 the ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ActivitySettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.btnBack = (Button) bindings[1];
        // Button extends TextView, so only the version slot can hold either class; a view of
        // another class at any slot throws ClassCastException here.
        this.tvVersion = (TextView) bindings[2];
        this.btnSettingMatch = (Button) bindings[3];
        this.btnSettingNoti = (Button) bindings[4];
        this.btnMarketing = (Button) bindings[5];
        this.btnNotice = (Button) bindings[6];
        this.btnAi = (Button) bindings[7];
        this.btnMatch = (Button) bindings[8];
        this.btnNotification = (Button) bindings[9];
        this.btnLicense = (Button) bindings[10];
        // Tags the root so the runtime can find this binding from the view again.
        setRootTag(root);
        invalidateAll();
    }
}
