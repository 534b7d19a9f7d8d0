package com.beltabex.findalljob.views.pushDialog;

import androidx.activity.ComponentActivity;

/**
 * Members injection of PushDialogActivity, as Hilt names it; implemented by the hand-written
 * ActivityComponent.
 */
public interface PushDialogActivity_GeneratedInjector {
  /**
   * Takes ComponentActivity so the single ActivityComponent can implement this for any activity.
   */
  void injectPushDialogActivity(ComponentActivity activity);
}
