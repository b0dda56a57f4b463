/*
 * A SwipeRefreshLayout that stops intercepting a gesture once its horizontal travel from the down
 * point exceeds the system touch slop. This leaves sideways drags to child views, while other
 * gestures get the normal refresh handling.
 */
package com.vallavo.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

class MySwipeToRefresh : SwipeRefreshLayout {
    val touchSlop: Int
    var touchStartX = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> touchStartX = MotionEvent.obtain(event).x
            MotionEvent.ACTION_MOVE -> {
                val movedX = abs(event.x - touchStartX)
                // Only horizontal distance is checked: with a slop of 8 and a start at x 100, a
                // move to x 110 gives 10 > 8, so the move is not intercepted.
                if (movedX > touchSlop) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
