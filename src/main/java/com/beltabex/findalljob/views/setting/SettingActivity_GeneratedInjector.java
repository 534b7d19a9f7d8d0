package com.beltabex.findalljob.views.setting;

import androidx.activity.ComponentActivity;

/**
 * Members injection of SettingActivity, as Hilt names it; implemented by the hand-written
 * ActivityComponent.
 */
public interface SettingActivity_GeneratedInjector {
  /**
   * Takes ComponentActivity so the single ActivityComponent can implement this for any activity.
   */
  void injectSettingActivity(ComponentActivity activity);
}
