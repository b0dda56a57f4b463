/*
 * RecyclerView that intercepts touches from its children only when its own logic and a
 * GestureDetector built on VerticalScrollListener both agree.
 */
package com.vallavo.utils

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.preset.util.VerticalScrollListener

class ParentRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(
    context, attrs, 0
) {
    @JvmField
    val gestureDetector: GestureDetector = GestureDetector(context, VerticalScrollListener())
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // && short-circuits: the detector sees an event only when super returns true.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev)
    }

}
