package com.beltabex.findalljob.views.splash;

import android.content.Context;

import com.beltabex.findalljob.base.BaseActivity;

import unnamed.Casts;
import unnamed.ContextAvailableListener;
import unnamed.GeneratedComponentHolder;
import unnamed.SplashActivityComponent;

public abstract class Hilt_SplashActivity extends BaseActivity {
  
  public boolean injected = false;

  public Hilt_SplashActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // Injection waits until a context is available, because the component is fetched from the
    // activity itself.
    addOnContextAvailableListener(new ContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_SplashActivity.this.inject();
      }
    });
  }

  @Override
  public void inject() {
    // The flag is set before the component call, so a second call (listener plus an explicit call)
    // injects only once per instance.
    if (!injected) {
      injected = true;
      ((SplashActivityComponent) ((GeneratedComponentHolder) Casts.unsafeCast(this)).generatedComponent())
              .injectSplashActivity((SplashActivity) Casts.unsafeCast(this));
    }
  }
}
