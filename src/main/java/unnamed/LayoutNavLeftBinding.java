/*
 * Binds the left drawer layout through ViewDataBinding.mapBindings: the public constructor
 * collects the views into a two-slot array and the private one casts them into fields, reading
 * slot 0 as the NavigationView root and slot 1 as the WebView that sViewsWithIds maps to 1.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Binding for R.layout.layout_nav_left: the drawer's NavigationView (the root) and the WebView
 * that shows the drawer page (leftWebView; the older NavActivity names it webView).
 */
public class LayoutNavLeftBinding extends NoVariableBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 here must match the index cast into leftWebView below.
        sViewsWithIds.put(R.id.left_web_view, 1);
    }

    public final NavigationView navLeftView;
    public final WebView leftWebView;
    public final WebView webView;

    public LayoutNavLeftBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 is the highest slot plus one; a smaller count would leave no room for
        // left_web_view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private LayoutNavLeftBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.navLeftView = (NavigationView) bindings[0];
        this.leftWebView = (WebView) bindings[1];
        this.webView = this.leftWebView;
        setRootTag(root);
    }
}
