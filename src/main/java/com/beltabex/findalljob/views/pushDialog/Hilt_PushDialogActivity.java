package com.beltabex.findalljob.views.pushDialog;

import com.beltabex.findalljob.base.Hilt_BaseActivity;

/**
 * The Hilt base of PushDialogActivity (an @AndroidEntryPoint on AppCompatActivity), written by
 * hand after Hilt_SplashActivity (there is no Hilt processor). Hilt_BaseActivity holds the
 * component and supplies the factory that builds PushDialogViewModel; this injects the activity.
 */
public abstract class Hilt_PushDialogActivity extends Hilt_BaseActivity {

  /**
   * Hilt_BaseActivity's context listener calls this override. The inherited injected flag keeps
   * the component call to once.
   */
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((PushDialogActivity_GeneratedInjector) generatedComponent()).injectPushDialogActivity(this);
    }
  }
}
