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
 * in its refresh layout, the progress bar, and the two includes (the left drawer and the exit
 * alert), each bound through the mapper by its own layout tag.
 */
public class ActivityHomeBinding extends NoVariableBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (the drawer) and slot 1 the content view tagged binding_1; the
        // includes are found under those two by their layout tags.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[] {"layout_nav_left"}, new int[] {2},
                new int[] {R.layout.layout_nav_left});
        sIncludes.setIncludes(1, new String[] {"layout_appfinish_alert"}, new int[] {3},
                new int[] {R.layout.layout_appfinish_alert});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 4);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 5);
        sViewsWithIds.put(R.id.web_view, 6);
    }

    public final DrawerLayout drawerLayout;
    public final LayoutNavLeftBinding layoutNavLeft;
    public final AppFinishBinding layoutAppFinishAlert;
    public final ProgressBar progressBar;
    public final CustomSwipeRefreshLayout swipeRefreshLayout;
    public final WebView webView;

    public ActivityHomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.layoutNavLeft = (LayoutNavLeftBinding) bindings[2];
        setContainedBinding(this.layoutNavLeft);
        this.layoutAppFinishAlert = (AppFinishBinding) bindings[3];
        setContainedBinding(this.layoutAppFinishAlert);
        this.progressBar = (ProgressBar) bindings[4];
        this.swipeRefreshLayout = (CustomSwipeRefreshLayout) bindings[5];
        this.webView = (WebView) bindings[6];
        setRootTag(root);
    }
}
