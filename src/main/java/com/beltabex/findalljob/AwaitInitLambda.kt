/*
 * Suspends until the launcher's awaitInit completes, then returns its Boolean result unchanged.
 */
package com.beltabex.findalljob

internal suspend fun awaitInitLambda(launcher: AppLauncher): Boolean {
    return launcher.awaitInit()
}
