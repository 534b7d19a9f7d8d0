/*
 * Binds the server-close screen's six texts and holds the layout variable activity. mapBindings
 * fills a seven-slot array from the id table, the private constructor casts slots 1 to 6 into the
 * fields, and setActivity and getActivity keep the variable.
 */
package unnamed;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_server_close (both ServerCloseActivity versions): the description,
 * time and service texts, and the variable activity.
 */
public class ActivityServerCloseBinding extends NoVariableBinding {

  private static final SparseIntArray sViewsWithIds;
  static {
    // the slot in the bindings array where mapBindings stores each view; slot 0 is the root
    sViewsWithIds = new SparseIntArray();
    // There are two id groups: the content, time and service texts at slots 1 to 3, and the
    // textview ids at slots 4 to 6. Whichever ids the inflated layout lacks leave their slots, and
    // their fields, null.
    sViewsWithIds.put(R.id.content_text, 1);
    sViewsWithIds.put(R.id.time_text, 2);
    sViewsWithIds.put(R.id.service_text, 3);
    sViewsWithIds.put(R.id.textview_desc, 4);
    sViewsWithIds.put(R.id.textview_during, 5);
    sViewsWithIds.put(R.id.textview_name, 6);
  }

  public final TextView contentText;
  public final TextView timeText;
  public final TextView serviceText;
  public final TextView textviewDesc;
  public final TextView textviewDuring;
  public final TextView textviewName;

  /** The layout's variable "activity". */
  protected Activity mActivity;

  /**
   * Only stores the reference. It is null until the first call, and getActivity returns whatever
   * was set last.
   */
  public void setActivity(Activity activity) {
    mActivity = activity;
  }

  public Activity getActivity() {
    return mActivity;
  }

  /**
   * The count of 7 is six ids plus the root slot, which mapBindings fills from the id table above.
   */
  public ActivityServerCloseBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private ActivityServerCloseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root);
    this.contentText = (TextView) bindings[1];
    this.timeText = (TextView) bindings[2];
    this.serviceText = (TextView) bindings[3];
    this.textviewDesc = (TextView) bindings[4];
    this.textviewDuring = (TextView) bindings[5];
    this.textviewName = (TextView) bindings[6];
    setRootTag(root);
  }
}
