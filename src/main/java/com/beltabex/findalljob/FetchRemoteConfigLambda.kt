/*
 * Returns the Int from the launcher's fetchRemoteConfig, the same call remoteStateLambda makes.
 */
package com.beltabex.findalljob

internal suspend fun fetchRemoteConfigLambda(launcher: AppLauncher): Int {
    return launcher.fetchRemoteConfig()
}
