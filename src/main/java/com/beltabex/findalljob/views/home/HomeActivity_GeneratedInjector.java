package com.beltabex.findalljob.views.home;

import androidx.activity.ComponentActivity;

/**
 * Members injection of HomeActivity, as Hilt names it; implemented by the hand-written
 * ActivityComponent.
 */
public interface HomeActivity_GeneratedInjector {
  /**
   * Takes ComponentActivity so the single ActivityComponent can implement this for any activity.
   */
  void injectHomeActivity(ComponentActivity activity);
}
