/*
 * Animator listener that, once the animation ends, removes the view from layout and restores full
 * opacity and zero vertical offset so a later show starts clean.
 */
package com.beltabex.findalljob

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideViewAnimatorListener(private val view: View): AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        view.alpha = 1f
        view.translationY = 0f
    }
}
