package com.beltabex.findalljob.views.setting;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.beltabex.findalljob.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of SettingActivity, written by hand after Hilt_SplashActivity (there is no Hilt
 * processor); its view models come from the factory that Hilt_BaseActivity supplies.
 */
public abstract class Hilt_SettingActivity extends BaseActivity {

  /**
   * Set before the component call, so a repeated context callback skips injection.
   */
  public boolean injected = false;

  public Hilt_SettingActivity() {
    // Registered in the constructor so inject() runs when the context becomes available, ahead of
    // onCreate's own code.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_SettingActivity.this.inject();
      }
    });
  }

  /**
   * The cast requires the component to implement SettingActivity_GeneratedInjector; otherwise it
   * throws ClassCastException.
   */
  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SettingActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
              .injectSettingActivity(this);
    }
  }
}
