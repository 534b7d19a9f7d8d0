package com.beltabex.findalljob.views.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.beltabex.findalljob.views.NavActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of HomeActivity, written by hand after Hilt_SplashActivity (there is no Hilt
 * processor); its view models come from the factory that Hilt_BaseActivity supplies.
 */
public abstract class Hilt_HomeActivity extends NavActivity {

  /**
   * Set before the component call, so a repeated context callback skips injection.
   */
  public boolean injected = false;

  public Hilt_HomeActivity() {
    // Registered in the constructor so inject() runs as soon as the context is available, ahead of
    // onCreate's own code.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_HomeActivity.this.inject();
      }
    });
  }

  /**
   * The cast requires this activity to be a GeneratedComponentManager whose component implements
   * HomeActivity_GeneratedInjector; otherwise it throws ClassCastException.
   */
  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((HomeActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
              .injectHomeActivity(this);
    }
  }
}
