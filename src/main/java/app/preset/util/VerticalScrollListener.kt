package app.preset.util

import android.view.GestureDetector
import android.view.MotionEvent

// Reports a scroll as handled only when it moves more vertically than horizontally.
class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
    /**
     * Equal distances count as horizontal and return false.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return Math.abs(distanceX) < Math.abs(distanceY)
    }
}
