/*
 * Runs one of three deferred actions chosen by kind, and casts target to the type that branch
 * expects. Kind 0 hands a WorkRescheduler's guard a PermissionResultHandler built around that same
 * rescheduler. Kind 1 shows a snackbar on a SavedPresetsFragment with a click listener bound to
 * that fragment. Any other kind sets a MainActivity app bar's elevation to zero.
 */
package app.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui2.FragmentClickListener
import app.ui2.SavedPresetsFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.vallavo.main.MainActivity
import compat.ViewCompat

class DeferredAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Runnable {

    override fun run() {
        // If target's type does not match its kind, the cast throws ClassCastException before any
        // work is done.
        when (kind) {
            0 -> {
                val rescheduler = target as WorkRescheduler
                rescheduler.guard.runCritical(
                    PermissionResultHandler(rescheduler)
                )
            }
            1 -> {
                val fragment = target as SavedPresetsFragment
                val context = fragment.requireContext()
                // The cast and the cached-view lookup sit outside the try below, so their failures
                // are not caught here.
                val base = fragment.findCachedViewById(2131362419) as ConstraintLayout
                // A failure while building or showing the snackbar is printed and dropped, so the
                // fragment may be left without a tracked snackbar.
                try {
                    val snackbar = Snackbar.j(
                        base,
                        context.getString(2131951910),
                        0
                    )
                    snackbar.e()
                    val listener = FragmentClickListener(fragment)
                    snackbar.k(
                        context.getString(2131951767),
                        listener
                    )
                    fragment.trackSnackbar(snackbar)
                    snackbar.l()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Every kind other than 0 or 1 lands here, so an unknown kind also resets the
                // elevation.
                val activity = target as MainActivity
                val layout = activity.findCachedViewById(2131361901) as AppBarLayout
                ViewCompat.ElevationImpl.setElevation(layout, 0.0f)
            }
        }
    }
}
