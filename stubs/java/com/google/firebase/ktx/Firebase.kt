/*
 * Stand-in for the Kotlin entry point of the Firebase SDK (com.google.firebase.ktx.Firebase, in
 * firebase-common-ktx), which is not served here: the receiver of the product extensions.
 */
package com.google.firebase.ktx

object Firebase
