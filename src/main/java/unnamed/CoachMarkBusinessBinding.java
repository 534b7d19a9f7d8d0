/*
 * Data-binding class for the layout_coach_mark_business layout, exposing two Button views and a
 * TextView as fields set once in the constructor. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, while bind wraps a view already inflated
 * from it. The overloads without a component argument substitute
 * DataBindingUtil.getDefaultComponent().
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beltabex.findalljob.R;

public abstract class CoachMarkBusinessBinding extends ViewDataBinding {
  public final Button btnCoachMarkBusinessGoJobseeker;

  public final Button btnCoachMarkBusinessNext;

  public final TextView txtCoachMarkBusinessContent;

  /**
   * Only a concrete subclass can call this, passing views already found in the inflated hierarchy;
   * the fields are final, so they stay tied to that one hierarchy.
   */
  public CoachMarkBusinessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCoachMarkBusinessGoJobseeker, Button btnCoachMarkBusinessNext,
      TextView txtCoachMarkBusinessContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCoachMarkBusinessGoJobseeker = btnCoachMarkBusinessGoJobseeker;
    this.btnCoachMarkBusinessNext = btnCoachMarkBusinessNext;
    this.txtCoachMarkBusinessContent = txtCoachMarkBusinessContent;
  }

  public static CoachMarkBusinessBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoachMarkBusinessBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<CoachMarkBusinessBinding>inflateInternal(inflater, R.layout.layout_coach_mark_business, root, attachToRoot, component);
  }

  public static CoachMarkBusinessBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoachMarkBusinessBinding inflate(LayoutInflater inflater,
      Object component) {
    // With a null parent and false, the result is not attached, and LayoutInflater then ignores
    // layout params on the layout's root element.
    return ViewDataBinding.<CoachMarkBusinessBinding>inflateInternal(inflater, R.layout.layout_coach_mark_business, null, false, component);
  }

  public static CoachMarkBusinessBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoachMarkBusinessBinding bind(View view, Object component) {
    return (CoachMarkBusinessBinding) ViewDataBinding.<CoachMarkBusinessBinding>bind(component, view, R.layout.layout_coach_mark_business);
  }
}
