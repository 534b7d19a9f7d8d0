/*
 * Makes pager page scrolls run for a fixed time. setDurationScroll uses reflection to replace
 * ViewPager's private mScroller field with a DurationScroller, which swaps in its own duration on
 * every startScroll call. If the reflection throws, the exception is printed and the pager keeps
 * its current scroller.
 */
package com.beltabex.findalljob.map

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    /**
     * The !! throws NullPointerException for a null context before the pager is built.
     */
    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    fun setDurationScroll(duration: Int) {
        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller.set(this, DurationScroller(context, duration))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    inner class DurationScroller : Scroller {


        /**
         * Starts at 1, but the only constructor overwrites it with the value given to
         * setDurationScroll.
         */
        private var duration: Int = 1

        constructor(context: Context?, duration: Int) : super(context, DecelerateInterpolator()) {
            this.duration = duration
        }


        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration)
        }
    }
}
