/*
 * Suspends on the launcher's goToServerClose; it takes no arguments and returns nothing.
 */
package com.beltabex.findalljob

internal suspend fun goToServerCloseLambda(launcher: AppLauncher) {
    launcher.goToServerClose()
}
