/*
 * Runs deferred work for two owners, chosen by kind. Kind 0 shows a snackbar on a
 * FavoriteFragment, and every other kind finishes applying a pending preset on a
 * PresetDetailActivity. Both branches read their state from the owner when the Runnable runs, not
 * when it is built.
 */
package app.ui2

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.vallavo.R
import com.vallavo.base.MyApplication
import com.vallavo.main.PresetDetailActivity

class DelayedAction(private val kind: Int, private val owner: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = owner as FavoriteFragment
                val context: Context = fragment.baseActivity
                val layout = fragment.findCachedViewById(R.id.root_favTab) as ConstraintLayout
                // Any exception while building or showing the snackbar is caught and printed, so a
                // failure here does not crash the posted task.
                try {
                    val snackbar = Snackbar.make(layout, context.getString(2131951910), 0)
                    snackbar.e()
                    // The action button hands both the fragment and its root layout to
                    // SnackbarActionListener.
                    snackbar.setAction(context.getString(2131951767), SnackbarActionListener(fragment, layout))
                    fragment.styleSnackbar(snackbar)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val activity = owner as PresetDetailActivity
                // Nothing happens while an ad is already showing. Otherwise the current
                // interstitial is dropped and a fresh one is requested before the preset is
                // applied.
                if (!MyApplication.instance.appHelper!!.isAdShowing) {
                    MyApplication.instance.appHelper!!.interstitialAd = null
                    val adUnitId = activity.getString(R.string.admob_full_id)
                    MyApplication.instance.appHelper!!.loadInterstitial(adUnitId)
                    activity.dismissProgressDialog()
                    // presetFileName must be set by this point, since the !! throws otherwise.
                    val presetFileName = activity.presetFileName!!
                    activity.applyPreset(activity.selectedPreset, presetFileName)
                }
            }
        }
    }
}
