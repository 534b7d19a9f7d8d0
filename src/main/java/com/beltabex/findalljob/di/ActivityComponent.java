package com.beltabex.findalljob.di;

import androidx.activity.ComponentActivity;

import com.beltabex.findalljob.views.home.HomeActivity_GeneratedInjector;
import com.beltabex.findalljob.views.pushDialog.PushDialogActivity_GeneratedInjector;
import com.beltabex.findalljob.views.setting.SettingActivity_GeneratedInjector;

import unnamed.SplashActivityComponent;

/**
 * The activity component that the Hilt_ activities reach through generatedComponent(), written by
 * hand. The entry-point activities have no injected members, so members injection does nothing;
 * their view models come from ViewModelFactory.
 */
public final class ActivityComponent implements SplashActivityComponent,
    HomeActivity_GeneratedInjector, SettingActivity_GeneratedInjector,
    PushDialogActivity_GeneratedInjector {

  /**
   * Holds no state, so every activity shares this one instance through generatedComponent().
   */
  public static final ActivityComponent INSTANCE = new ActivityComponent();

  /**
   * Private, so INSTANCE is the only instance.
   */
  private ActivityComponent() {
  }

  @Override
  public void injectSplashActivity(ComponentActivity activity) {
  }

  @Override
  public void injectHomeActivity(ComponentActivity activity) {
  }

  @Override
  public void injectSettingActivity(ComponentActivity activity) {
  }

  @Override
  public void injectPushDialogActivity(ComponentActivity activity) {
  }
}
