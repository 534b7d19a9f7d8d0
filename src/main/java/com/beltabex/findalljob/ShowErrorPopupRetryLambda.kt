/*
 * Calls the launcher's showErrorPopup with true, matching showErrorPopupLambda's behaviour
 * exactly.
 */
package com.beltabex.findalljob

internal suspend fun showErrorPopupRetryLambda(launcher: AppLauncher): Boolean {
    return launcher.showErrorPopup(true)
}
