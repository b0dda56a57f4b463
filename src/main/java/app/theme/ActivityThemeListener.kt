package app.theme

import android.view.View
import android.view.ViewTreeObserver

class ActivityThemeListener(
    val themer: ActivityThemer,
    val view: View
) : ViewTreeObserver.OnPreDrawListener {

    // Holds back drawing while the state reports true, then detaches itself
    override fun onPreDraw(): Boolean {
        // Returning false cancels this frame but keeps the listener registered, so it is asked
        // again on the next frame.
        if (themer.state.isReady()) {
            return false
        }
        // Once isReady() turns false, it unregisters and lets that frame draw.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
