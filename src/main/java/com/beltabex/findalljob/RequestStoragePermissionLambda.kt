/*
 * Suspends on the launcher's requestStoragePermission and returns its Boolean result unchanged.
 */
package com.beltabex.findalljob

internal suspend fun requestStoragePermissionLambda(launcher: AppLauncher): Boolean {
    return launcher.requestStoragePermission()
}
