/*
 * A bottom bar whose show and hide behavior depends on one mode held in the companion object and
 * shared by every instance. In PARALLAX the bar slides in or out with animations. PIN forces it
 * visible and COLLAPSE forces it gone, whichever of show or hide is called. collapseMode sets the
 * mode and then applies it at once, while isShowing reads the real view visibility.
 */
package com.beltabex.findalljob.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.beltabex.findalljob.R

class BottomNavigation : LinearLayout {
    /**
     * This flag is only stored through isVisible(Boolean). It is separate from the view's
     * visibility, which isShowing reads.
     */
    var isVisible = true

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A flag other than PIN or COLLAPSE, such as PARALLAX, only changes the mode. No show or hide
     * runs.
     */
    fun collapseMode(flag: Int) {
        // The mode is stored before the call, so show or hide runs under the new mode. The
        // mode lives in the companion object, so all instances share it.
        mMode = flag
        if (flag == PIN) {
            show()
        } else if (flag == COLLAPSE) {
            hide()
        }
    }

    /**
     * In PARALLAX the visibility becomes GONE only when the slide-out ends, so isShowing stays
     * true while the animation runs. In PIN, hide leaves the bar visible.
     */
    @Synchronized
    fun hide() {
        if (mMode == PARALLAX) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    visibility = GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            startAnimation(animation)
        } else if (mMode == PIN) {
            visibility = VISIBLE
        } else if (mMode == COLLAPSE) {
            visibility = GONE
        }
    }

    /**
     * Only VISIBLE counts as showing. INVISIBLE and GONE both give false.
     */
    val isShowing: Boolean
        get() = visibility == VISIBLE

    /**
     * Nothing happens if no descendant has this id. The alpha is written only when it differs from
     * the current value.
     */
    fun setBtnAlpha(id: Int, alpha: Float) {
        val view = findViewById<View>(id)
        if (view != null && view.alpha != alpha) {
            view.alpha = alpha
        }
    }

    fun setButtonVisibility(id: Int, visibility: Int) {
        val view = findViewById<View>(id)
        view?.visibility = visibility
    }

    fun isVisible(visible: Boolean) {
        this.isVisible = visible
    }

    @Synchronized
    fun show() {
        // In PARALLAX the bar becomes VISIBLE when the animation starts, so isShowing turns true
        // at once. In COLLAPSE, show hides the bar.
        if (mMode == PARALLAX) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    visibility = VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })
            startAnimation(animation)
        } else if (mMode == PIN) {
            visibility = VISIBLE
        } else if (mMode == COLLAPSE) {
            visibility = GONE
        }
    }

    /**
     * These are mutable vars. A change to mMode here affects every BottomNavigation. The default
     * mode is PARALLAX.
     */
    companion object {
        var COLLAPSE = 1
        var PIN = 2
        var PARALLAX = 3
        var mMode = PARALLAX
    }
}
