/*
 * Returns NetworkUtils.isConnected for the launcher; it calls no other suspend function.
 */
package com.beltabex.findalljob

import unnamed.NetworkUtils

internal suspend fun networkCheckLambda(launcher: AppLauncher): Boolean {
    return NetworkUtils.isConnected(launcher)
}
