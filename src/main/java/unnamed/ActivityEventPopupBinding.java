/*
 * Binds the event popup's root layout, page, bottom bar and its two buttons. mapBindings fills a
 * six-slot array from the id table, and the private constructor casts each slot, reading the root
 * from slot 0 rather than by id.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_event_popup (both EventPopupActivity versions): the page and its bar
 * with the left and right buttons.
 */
public class ActivityEventPopupBinding extends NoVariableBinding {

  private static final SparseIntArray sViewsWithIds;
  static {
    // the slot in the bindings array where mapBindings stores each view; slot 0 is the root
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.web_view, 1);
    sViewsWithIds.put(R.id.bottom_layout, 2);
    sViewsWithIds.put(R.id.bottom_bar, 3);
    sViewsWithIds.put(R.id.btn_event_error_left, 4);
    sViewsWithIds.put(R.id.btn_event_error_right, 5);
  }

  public final LinearLayout rootLayout;
  public final WebView webView;
  public final LinearLayout bottomLayout;
  public final LinearLayout bottomBar;
  public final TextView btnEventErrorLeft;
  public final TextView btnEventErrorRight;

  /**
   * The count of 6 is five ids plus the root slot. An id that is absent from the inflated layout
   * leaves its slot null, and so its field.
   */
  public ActivityEventPopupBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private ActivityEventPopupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    // The root must be a LinearLayout; any other root class makes this cast throw
    // ClassCastException.
    this.rootLayout = (LinearLayout) bindings[0];
    this.webView = (WebView) bindings[1];
    this.bottomLayout = (LinearLayout) bindings[2];
    this.bottomBar = (LinearLayout) bindings[3];
    this.btnEventErrorLeft = (TextView) bindings[4];
    this.btnEventErrorRight = (TextView) bindings[5];
    setRootTag(root);
  }
}
