/*
 * A swipe-to-refresh container that declines to intercept a move once the finger has gone sideways
 * beyond the system touch slop from its down point. Horizontal drags therefore stay with the
 * children, and other events follow SwipeRefreshLayout's own interception.
 */
package com.beltabex.findalljob.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomSwipeRefreshLayout : SwipeRefreshLayout {
    var webView: WebView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Property initializers such as touchSlop = 0 run before this body, so the value set here
        // is kept.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context?) : this(context!!, null)

    private var touchSlop = 0
    private var downX = 0f
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            // Example: with a slop of 16, a down at x=50 and a move to x=70 give 20. That is over
            // 16, so this move is not intercepted.
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.x - downX) > touchSlop) {
                return false
            }
            else -> {}
        }
        return super.onInterceptTouchEvent(ev)
    }
}
