/*
 * Suspends on the launcher's awaitPermissionGuide and returns its Boolean result unchanged.
 */
package com.beltabex.findalljob

internal suspend fun awaitPermissionGuideLambda(launcher: AppLauncher): Boolean {
    return launcher.awaitPermissionGuide()
}
