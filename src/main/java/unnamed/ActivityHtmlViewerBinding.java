package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import com.beltabex.findalljob.widget.CustomSwipeRefreshLayout;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_html_viewer (views.WebViewActivity, views.CaptureActivity): the page and its pull-to-refresh.
 */
public class ActivityHtmlViewerBinding extends NoVariableBinding {

  private static final SparseIntArray sViewsWithIds;
  static {
    // the slot in the bindings array where mapBindings stores each view; slot 0 is the root
    sViewsWithIds = new SparseIntArray();
    // Slots 1 and 2 must stay below the array size passed to mapBindings.
    sViewsWithIds.put(R.id.html_viewer, 1);
    sViewsWithIds.put(R.id.swipe_refresh, 2);
  }

  public final WebView htmlViewer;
  public final CustomSwipeRefreshLayout swipeRefresh;

  public ActivityHtmlViewerBinding(DataBindingComponent bindingComponent, View root) {
    // The array size 3 is the root plus the two ids; adding an id means raising it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ActivityHtmlViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    // An id missing from the layout leaves its field null, and a view of another type throws
    // ClassCastException.
    this.htmlViewer = (WebView) bindings[1];
    this.swipeRefresh = (CustomSwipeRefreshLayout) bindings[2];
    setRootTag(root);
  }
}
