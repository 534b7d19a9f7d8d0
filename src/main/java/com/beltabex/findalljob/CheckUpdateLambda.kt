/*
 * Suspends on the launcher's checkUpdate; it returns nothing and passes nothing back.
 */
package com.beltabex.findalljob

internal suspend fun checkUpdateLambda(launcher: AppLauncher) {
    launcher.checkUpdate()
}
