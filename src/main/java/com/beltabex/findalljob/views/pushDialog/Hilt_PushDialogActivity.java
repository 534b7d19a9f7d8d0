package com.beltabex.findalljob.views.pushDialog;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.beltabex.findalljob.di.ActivityComponent;
import com.beltabex.findalljob.di.ViewModelFactory;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The Hilt base of PushDialogActivity (an @AndroidEntryPoint on AppCompatActivity), written by
 * hand after Hilt_SplashActivity (there is no Hilt processor). It holds the component and
 * supplies the factory that builds PushDialogViewModel.
 */
public abstract class Hilt_PushDialogActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

  public boolean injected = false;

  public Hilt_PushDialogActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_PushDialogActivity.this.inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return ActivityComponent.INSTANCE;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PushDialogActivity_GeneratedInjector) generatedComponent()).injectPushDialogActivity(this);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return new ViewModelFactory(getApplication(), super.getDefaultViewModelProviderFactory());
  }
}
