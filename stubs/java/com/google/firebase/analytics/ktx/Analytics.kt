/*
 * Stand-in for the Kotlin extension of Firebase Analytics (firebase-analytics-ktx), which is not
 * served here: Firebase.analytics gives the one FirebaseAnalytics stand-in.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance()
