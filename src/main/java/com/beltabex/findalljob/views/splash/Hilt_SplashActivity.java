/*
 * Injects dependencies into the splash activity once its context is available. The constructor
 * registers a listener that calls inject, which treats this activity as a component manager, gets
 * its component and asks it to fill this instance's fields.
 */
package com.beltabex.findalljob.views.splash;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.beltabex.findalljob.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import unnamed.SplashActivityComponent;

public abstract class Hilt_SplashActivity extends BaseActivity {
  
  /**
   * Set before injection, so later calls to inject from the listener or a subclass do nothing.
   */
  public boolean injected = false;

  public Hilt_SplashActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_SplashActivity.this.inject();
      }
    });
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SplashActivityComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
              .injectSplashActivity((SplashActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
