package com.beltabex.findalljob.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.beltabex.findalljob.di.ActivityComponent;
import com.beltabex.findalljob.di.ViewModelFactory;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The Hilt base of BaseActivity (an @AndroidEntryPoint), written by hand after Hilt_SplashActivity
 * since there is no Hilt processor. It holds the component that the Hilt_ subclasses inject
 * through, and supplies the factory that builds the @Inject view models.
 */
public abstract class Hilt_BaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

  /**
   * Public so the Hilt_ subclasses can check and set it in their inject() and keep injection to
   * once.
   */
  public boolean injected = false;

  public Hilt_BaseActivity() {
    // Registered in the constructor so inject() runs when the activity gets its context, at the
    // start of onCreate.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_BaseActivity.this.inject();
      }
    });
  }

  /**
   * Every activity shares the one ActivityComponent; each Hilt_ subclass casts it to its own
   * injector interface.
   */
  @Override
  public final Object generatedComponent() {
    return ActivityComponent.INSTANCE;
  }

  /** BaseActivity has no injected members; each Hilt_ subclass injects its own activity. */
  protected void inject() {
    // Also serves as the guard flag that the overriding inject() methods test before calling the
    // component.
    injected = true;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return new ViewModelFactory(getApplication(), super.getDefaultViewModelProviderFactory());
  }
}
