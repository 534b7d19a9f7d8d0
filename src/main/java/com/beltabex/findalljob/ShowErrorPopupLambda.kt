/*
 * Calls the launcher's showErrorPopup with true, the same call as showErrorPopupRetryLambda.
 */
package com.beltabex.findalljob

internal suspend fun showErrorPopupLambda(launcher: AppLauncher): Boolean {
    return launcher.showErrorPopup(true)
}
