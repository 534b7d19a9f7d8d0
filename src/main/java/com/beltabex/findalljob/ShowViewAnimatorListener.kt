/*
 * Animator listener that makes the view visible and fully opaque when its animation ends, leaving
 * translation unchanged.
 */
package com.beltabex.findalljob

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ShowViewAnimatorListener(private val view: View): AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.VISIBLE
        view.alpha = 1f
    }

}
