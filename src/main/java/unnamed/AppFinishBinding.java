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
 * views in the order AppFinishBindingImpl passes them and keeps the ones its callers read: the
 * root LinearLayout, btnAppFinishNext, and the current home's exit alert (alertLayout the root,
 * adLayout the ad page with its WebView and progress bar, defaultLayout the plain message,
 * btnCancel "no" to stay, btnFinish "yes" to leave), and the same views under the older home's
 * names (layout, noUrlView the ad page, topView the plain message, webView, progress, retryButton
 * to stay, closeButton to leave).
 */
public abstract class AppFinishBinding extends ViewDataBinding {

  public final LinearLayout btnAppFinishNext;
  public final View alertLayout;
  public final RelativeLayout adLayout;
  public final WebView wvAppFinishWebview;
  public final ProgressBar progressBar;
  public final ConstraintLayout defaultLayout;
  public final Button btnCancel;
  public final Button btnFinish;
  public final View layout;
  public final RelativeLayout noUrlView;
  public final ConstraintLayout topView;
  public final WebView webView;
  public final ProgressBar progress;
  public final Button retryButton;
  public final Button closeButton;

  /**
   * Parameters arrive in AppFinishBindingImpl's order. Several share a type (two Buttons, two
   * LinearLayouts), so a swap there compiles and silently mixes views up here.
   */
  protected AppFinishBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bannerLayout, Button btnAppFinishNo, Button btnAppFinishYes,
      LinearLayout btnAppFinishNext, LinearLayout llAppFinishBottom,
      RelativeLayout llAppFinishWebViewLayout, ProgressBar pdAppFinishProgress, TextView textView,
      WebView wvAppFinishWebview) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each kept view is stored under a current name and an older name. Both fields hold the same
    // object, so a change made through one shows through the other.
    this.btnAppFinishNext = btnAppFinishNext;
    // alertLayout and layout are btnAppFinishNext, not the binding's root. llAppFinishBottom and
    // textView are not kept.
    this.alertLayout = btnAppFinishNext;
    this.adLayout = llAppFinishWebViewLayout;
    this.wvAppFinishWebview = wvAppFinishWebview;
    this.progressBar = pdAppFinishProgress;
    this.defaultLayout = bannerLayout;
    this.btnCancel = btnAppFinishNo;
    this.btnFinish = btnAppFinishYes;
    this.layout = btnAppFinishNext;
    this.noUrlView = llAppFinishWebViewLayout;
    this.topView = bannerLayout;
    this.webView = wvAppFinishWebview;
    this.progress = pdAppFinishProgress;
    this.retryButton = btnAppFinishNo;
    this.closeButton = btnAppFinishYes;
  }
}
