package unnamed;

import androidx.activity.ComponentActivity;

/**
 * Members injection of SplashActivity (Hilt's SplashActivity_GeneratedInjector), implemented by
 * the hand-written ActivityComponent.
 */
public interface SplashActivityComponent {
  /**
   * The parameter is the wider ComponentActivity type, not SplashActivity.
   */
  void injectSplashActivity(ComponentActivity activity);
}
