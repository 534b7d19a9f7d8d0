/*
 * Calls the launcher's showErrorPopup with false and returns its Boolean result.
 */
package com.beltabex.findalljob

internal suspend fun showErrorPopupFalseLambda(launcher: AppLauncher): Boolean {
    return launcher.showErrorPopup(false)
}
