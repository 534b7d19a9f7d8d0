package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;

import com.beltabex.findalljob.widget.CustomSwipeRefreshLayout;

/**
 * The R.layout.activity_home binding as the older HomeActivity reads it: the main WebView in its
 * swipe-refresh layout, the page progress bar, the exit alert (layout_appfinish_alert) as appFinish
 * and the error popup (layout_popup_error) as errorPopup, on top of the drawer views. The binding
 * that the layout maps to extends it and passes the views in.
 */
public abstract class HomeBinding extends NavDrawerActivityBinding {

    /**
     * The same object serves both naming sets in AppFinishBinding.
     */
    public final AppFinishBinding appFinish;
    public final LayoutPopupErrorBinding errorPopup;
    public final ProgressBar progressBar;
    public final CustomSwipeRefreshLayout swipeRefresh;
    public final WebView webView;

    /**
     * The views must come in the order the mapped binding passes them. appFinish and errorPopup
     * are included bindings, not views.
     */
    protected HomeBinding(DataBindingComponent bindingComponent, View root,
            DrawerLayout drawerLayout, LayoutNavLeftBinding layoutNavLeft,
            AppFinishBinding appFinish, LayoutPopupErrorBinding errorPopup, ProgressBar progressBar,
            CustomSwipeRefreshLayout swipeRefresh, WebView webView) {
        // The drawer and its left nav binding belong to NavDrawerActivityBinding.
        super(bindingComponent, root, drawerLayout, layoutNavLeft);
        this.appFinish = appFinish;
        this.errorPopup = errorPopup;
        this.progressBar = progressBar;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }
}
