/*
 * Shows the bottom navigation when a finger drags down and hides it when the finger drags up, at
 * most once per gesture, while passing every touch on to the child views. On attach it gets the
 * navigation container and a dummy view through ViewUtils.getView. A global layout listener then
 * keeps the dummy's visibility matched to the navigation's.
 */
package com.beltabex.findalljob.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.beltabex.findalljob.R
import unnamed.ViewUtils
import kotlin.math.abs

class BottomNavFrameLayout : RelativeLayout {

    /**
     * This is the y of ACTION_DOWN. Every move in the gesture is measured from it, not from the
     * previous move, so the direction comes from the total drag.
     */
    private var startY = 0f
    private var dummyView: View? = null
    private var navigationContainer: BottomNavigation? = null
    /**
     * This becomes true once a show or hide has fired in this gesture, so a long drag toggles the
     * bar only once. It is cleared on DOWN, UP and CANCEL.
     */
    private var isHandled = false
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                isHandled = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: a finger goes down at y=100. A move to y=115 gives an offset of 15,
                // which is over 10, and startY < y, so a hidden bar is shown. A move to y=108 does
                // nothing yet.
                val offset = abs(startY - ev.y)
                // 手指下滑时显示导航栏
                if (!isHandled && startY < ev.y && !navigationContainer!!.isShowing && offset > 10) {
                    isHandled = true
                    navigationContainer!!.show()
                    return super.dispatchTouchEvent(ev)
                }

                // 手指上滑时隐藏导航栏
                if (!isHandled && startY > ev.y && navigationContainer!!.isShowing && offset > 10) {
                    isHandled = true
                    navigationContainer!!.hide()
                }
            }
            MotionEvent.ACTION_CANCEL -> isHandled = false
            MotionEvent.ACTION_UP -> isHandled = false
        }
        // The layout never consumes the event itself. Children always receive it.
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        navigationContainer = ViewUtils.getView(this, R.id.navigation_container)
        dummyView = ViewUtils.getView(this, R.id.dummy)
        // The listener is registered only when both views were found. Otherwise layoutListener
        // stays null.
        if (navigationContainer != null && dummyView != null) {
            val observer = navigationContainer!!.viewTreeObserver
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                // This runs on every global layout pass. INVISIBLE keeps the dummy's space while
                // the navigation is visible, and GONE releases that space otherwise.
                dummyView!!.visibility = if (navigationContainer!!.visibility == View.VISIBLE) View.INVISIBLE else View.GONE
            }
            observer.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun onDetachedFromWindow() {
        // The listener was merged into the window's observer, which this view still holds here.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }
}
