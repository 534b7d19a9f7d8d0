package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Base of the current view models that work with the application (SplashViewModel,
 * HomeViewModel). Not base.BaseViewModel, the click counter that BaseActivity uses.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application)
