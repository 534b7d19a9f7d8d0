/*
 * Suspends on the launcher's initRemoteConfig and returns its Boolean result unchanged.
 */
package com.beltabex.findalljob

internal suspend fun initRemoteConfigLambda(launcher: AppLauncher): Boolean {
    return launcher.initRemoteConfig()
}
