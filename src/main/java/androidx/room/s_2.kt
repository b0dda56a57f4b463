/*
 * Dispatches on u to one of several actions, casting v to whatever its branch needs, so a u paired
 * with the wrong kind of v fails at the cast. Branch 1 hands v to the static c_2.b, branch 2 runs
 * a PendingAction, and branch 3 builds the error_base_network snackbar on MainActivity once and
 * shows it when i() is false. Any other u hides PresetDetailActivity's back button, but only while
 * auto-hide is enabled and ready.
 */
package androidx.room

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.main.MainActivity
import com.vallavo.main.PresetDetailActivity
import com.vallavo.main.RetrySnackbarListener
import com.vallavo.utils.CustomViewPager
import screens.RefreshableFragment
import tasks.PendingAction

class s_2(val u: Int, val v: Any) : Runnable {
    override fun run() {
        when (u) {
            0 -> {
                val callback = v as u_2
                throw NullPointerException()
            }
            1 -> {
                val e = v as androidx.work.impl.background.systemalarm.c_2
                androidx.work.impl.background.systemalarm.c_2.b(e)
            }
            2 -> {
                val action = v as PendingAction
                action.perform()
            }
            3 -> { // Shows the retry snackbar on the main screen
                val activity = v as MainActivity

                // Nothing happens unless layoutMainContent is among the cached views; the same
                // layout becomes the snackbar's parent.
                val mConstraintLayout = activity.findCachedViewById(R.id.layoutMainContent) as ConstraintLayout?
                if (mConstraintLayout != null) {
                    // The snackbar is built only on the first run that finds none stored; later
                    // runs reuse it and go straight to the show step.
                    if (activity.snackbar == null) {
                        val snackbarContainer = activity.findCachedViewById(R.id.layoutMainContent) as ConstraintLayout
                        // Any exception while building, labelling or styling is printed and
                        // swallowed, and the show step below still runs with whatever
                        // activity.snackbar holds at that point.
                        try {
                            val msg = MyApplication.getInstance().context?.getString(
                                R.string.error_base_network
                            )
                            if (msg != null) {
                                // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed
                                // or replaced.
                                activity.snackbar = Snackbar.j(
                                    snackbarContainer,
                                    msg,
                                    Snackbar.LENGTH_INDEFINITE
                                )
                            } else {
                                activity.snackbar = null
                            }
                            activity.snackbar!!.e()
                            // The try_again_snackbar label is bound to a RetrySnackbarListener
                            // that receives the activity as both of its arguments.
                            activity.snackbar!!.k(
                                MyApplication.getInstance().context?.getString(
                                    R.string.try_again_snackbar
                                ),
                                RetrySnackbarListener(activity, activity)
                            )

                            val snackbar = activity.snackbar
                            activity.styleSnackbar(snackbar!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // l() is called only when i() returns false.
                    if (activity.snackbar != null && !activity.snackbar!!.i()) {
                        activity.snackbar!!.l()
                        val pager = activity.findCachedViewById(R.id.viewpager) as CustomViewPager
                        // On any pager page other than index 2, the refresh spinner is stopped;
                        // for example, index 0 or 1 calls setRefreshing(false), index 2 leaves it
                        // running, and a null refreshLayout is skipped.
                        if (pager.currentItem != 2) {
                            val swipeRefreshLayout: SwipeRefreshLayout? = RefreshableFragment.refreshLayout
                            swipeRefreshLayout?.setRefreshing(false)
                        }
                    }
                }
            }
            else -> {
                val t = v as PresetDetailActivity

                // View.GONE also removes the button from layout, unlike the alpha fade that n
                // applies to continue_button.
                if (t.autoHideEnabled && t.autoHideReady) {
                    (t.findCachedViewById(R.id.back_button) as AppCompatButton).visibility = View.GONE
                }
            }
        }
    }
}
