package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.beltabex.findalljob.widget.BottomNavigation;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_browser_viewer (views.WebViewTitleActivity): the page, its title and the bottom bar.
 */
public class ActivityBrowserViewerBinding extends NoVariableBinding {

  private static final SparseIntArray sViewsWithIds;
  static {
    // the slot in the bindings array where mapBindings stores each view; slot 0 is the root
    sViewsWithIds = new SparseIntArray();
    // Slots must lie between 1 and 3, below the array size passed to mapBindings.
    sViewsWithIds.put(R.id.browser_viewer, 1);
    sViewsWithIds.put(R.id.title_view, 2);
    sViewsWithIds.put(R.id.bottom_navigation, 3);
  }

  public final WebView browserViewer;
  public final TextView titleView;
  public final BottomNavigation bottomNavigation;

  public ActivityBrowserViewerBinding(DataBindingComponent bindingComponent, View root) {
    // The array size 4 is the root plus the three ids; adding an id means raising it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ActivityBrowserViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    // Reads the slots given in sViewsWithIds. An id missing from the layout leaves its field null,
    // and a view of another type throws ClassCastException.
    this.browserViewer = (WebView) bindings[1];
    this.titleView = (TextView) bindings[2];
    this.bottomNavigation = (BottomNavigation) bindings[3];
    setRootTag(root);
  }
}
