/*
 * Returns the Int from the launcher's fetchRemoteConfig, matching fetchRemoteConfigLambda's
 * behaviour exactly.
 */
package com.beltabex.findalljob

internal suspend fun remoteStateLambda(launcher: AppLauncher): Int {
    return launcher.fetchRemoteConfig()
}
