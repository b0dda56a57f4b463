/*
 * Runs a delayed UI step for one of two activities, chosen by actionId. Id 0 shows a snackbar with
 * the editIntent text in MainActivity's main layout. Any other id builds the detail screen's
 * indefinite snackbar if needed and then shows it. That snackbar is stored on
 * PresetSignleIItemDetailActivity, so later runs reuse it instead of making a new one.
 */
package com.vallavo.main

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.vallavo.R
import com.vallavo.base.BaseActivity
import com.vallavo.base.MyApplication
import app.util.AppHelper

class DelayedUiTask(
    val target: BaseActivity,
    val actionId: Int
) : Runnable {

    override fun run() {
        val t = target

        when (actionId) {
            // If the application context is null, no string is fetched and no snackbar appears.
            0 ->
                (t as MainActivity).let { activity ->
                    MyApplication.getInstance()
                        .context?.getString(
                            R.string.editIntent
                        )?.let { msg ->
                            AppHelper.showSnackbar(
                                activity
                                    .findViewById<ConstraintLayout>(R.id.layoutMainContent), msg
                            )
                        }
                }

            else ->
                (t as PresetSignleIItemDetailActivity).let { activity ->
                    if (activity.findViewById<ConstraintLayout>(R.id.root_presetdetail_singleitem) != null) {
                        if (activity.snackbar == null) {
                            val layout = activity.findViewById<ConstraintLayout>(R.id.root_presetdetail_singleitem)
                            try {
                                // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or
                                // replaced; the application context is asserted non-null here.
                                activity.snackbar = Snackbar.make(
                                    layout,
                                    MyApplication.getInstance().context!!.getString(R.string.detail_snackbar_message),
                                    Snackbar.LENGTH_INDEFINITE
                                )
                                activity.snackbar!!.e()
                                val actionLabel = MyApplication.getInstance()
                                    .context!!.getString(
                                        R.string.replyPrivate
                                    )
                                // The action gets a LoginCheckClickListener that receives the
                                // activity as both of its arguments.
                                activity.snackbar!!
                                    .setAction(
                                        actionLabel, LoginCheckClickListener(
                                            activity,
                                            activity
                                        )
                                    )
                                // styleSnackbar receives the fully built snackbar, action
                                // included.
                                activity.styleSnackbar(activity.snackbar!!)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        // This runs whenever the root layout exists, whether the snackbar was just
                        // built or reused, and it calls l() only while i() returns false.
                        if (!activity.snackbar!!.i()) {
                            activity.snackbar!!
                                .l()
                        }
                    }
                }
        }
    }
}
