package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltabex.findalljob.R;
import com.beltabex.findalljob.widget.CustomSwipeRefreshLayout;

/**
 * Binding for R.layout.activity_home (views.home.HomeActivity): the drawer root, the main WebView
 * in its refresh layout, the progress bar, and the includes (the left drawer, the exit alert and
 * the error popup), each bound through the mapper by its own layout tag. The older HomeActivity
 * reads the same binding as HomeBinding (its field names), the older NavActivity as
 * NavDrawerActivityBinding; the views both versions name alike live there.
 */
public class ActivityHomeBinding extends HomeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (the drawer) and slot 1 the content view tagged binding_1; the
        // includes are found under those two by their layout tags.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The include tagged layout_nav_left directly under the root goes to slot 2. mapBindings
        // stores the include's binding there, not its view.
        sIncludes.setIncludes(0, new String[] {"layout_nav_left"}, new int[] {2},
                new int[] {R.layout.layout_nav_left});
        // The includes under the content view in slot 1 go to slot 3 (exit alert) and slot 7
        // (error popup); tags and slots pair by position.
        sIncludes.setIncludes(1, new String[] {"layout_appfinish_alert", "layout_popup_error"},
                new int[] {3, 7},
                new int[] {R.layout.layout_appfinish_alert, R.layout.layout_popup_error});
        sViewsWithIds = new SparseIntArray();
        // The ids take slots 4 to 6, between the include slots; no two entries may share a slot.
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 5);
        sViewsWithIds.put(R.id.web_view, 6);
    }

    public final AppFinishBinding layoutAppFinishAlert;
    public final CustomSwipeRefreshLayout swipeRefreshLayout;

    public ActivityHomeBinding(DataBindingComponent bindingComponent, View root) {
        // Size 8 covers slots 0 to 7: 0 root, 1 content, 2, 3 and 7 includes, 4 to 6 ids. Slot 1
        // is not read into any field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The includes arrive as their own bindings, so the casts follow each include's binding
        // class, not its root view type.
        super(bindingComponent, root, (DrawerLayout) bindings[0], (LayoutNavLeftBinding) bindings[2],
                (AppFinishBinding) bindings[3], (LayoutPopupErrorBinding) bindings[7],
                (ProgressBar) bindings[4], (CustomSwipeRefreshLayout) bindings[5], (WebView) bindings[6]);
        // Links each included binding to this one, so the includes run their pending bindings
        // together with it.
        setContainedBinding(this.layoutNavLeft);
        // The same object as appFinish, exposed under the name this layout's include gives it.
        this.layoutAppFinishAlert = this.appFinish;
        setContainedBinding(this.layoutAppFinishAlert);
        setContainedBinding(this.errorPopup);
        // The same object as swipeRefresh, under this layout's name for it.
        this.swipeRefreshLayout = this.swipeRefresh;
        setRootTag(root);
    }
}
