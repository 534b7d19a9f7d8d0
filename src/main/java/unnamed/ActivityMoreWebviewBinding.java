package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_more_webview (both DetailInfoViewContentActivity versions): the page, its
 * close button and title.
 */
public class ActivityMoreWebviewBinding extends NoVariableBinding {

  private static final SparseIntArray sViewsWithIds;
  static {
    // the slot in the bindings array where mapBindings stores each view; slot 0 is the root
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 4 must stay below the array size passed to mapBindings.
    sViewsWithIds.put(R.id.web_view, 1);
    sViewsWithIds.put(R.id.view_close, 2);
    sViewsWithIds.put(R.id.title_view, 3);
    sViewsWithIds.put(R.id.title_text, 4);
  }

  public final WebView webView;
  public final TextView viewClose;
  public final TextView titleView;
  public final TextView titleText;

  public ActivityMoreWebviewBinding(DataBindingComponent bindingComponent, View root) {
    // The array size 5 is the root plus the four ids; adding an id means raising it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ActivityMoreWebviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    // An id missing from the layout leaves its field null, and a view of another type throws
    // ClassCastException.
    this.webView = (WebView) bindings[1];
    this.viewClose = (TextView) bindings[2];
    this.titleView = (TextView) bindings[3];
    this.titleText = (TextView) bindings[4];
    setRootTag(root);
  }
}
