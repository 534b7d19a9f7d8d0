package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.layout_appfinish_alert, the base of AppFinishBindingImpl. It takes the
 * views in the order AppFinishBindingImpl passes them and keeps the one its callers read: the
 * root LinearLayout, btnAppFinishNext.
 */
public abstract class AppFinishBinding extends ViewDataBinding {

  public final LinearLayout btnAppFinishNext;

  protected AppFinishBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bannerLayout, Button btnAppFinishNo, Button btnAppFinishYes,
      LinearLayout btnAppFinishNext, LinearLayout llAppFinishBottom,
      RelativeLayout llAppFinishWebViewLayout, ProgressBar pdAppFinishProgress, TextView textView,
      WebView wvAppFinishWebview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAppFinishNext = btnAppFinishNext;
  }
}
