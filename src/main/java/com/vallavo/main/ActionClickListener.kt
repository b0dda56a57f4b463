/*
 * Sends a click to one of three activities by actionId, casting target to the type that id
 * expects, so a mismatched pair throws ClassCastException. Id 0 calls a() then c() on
 * MainActivity's appUpdateManager when it is set. Id 1 runs the back-pressed callback of
 * PresetSignleIItemDetailActivity. Any other id starts FeedbackActivity from SettingsActivity. Id
 * 0 runs every time, and the other ids run only when AppHelper.isClickAllowed() returns true.
 */
package com.vallavo.main

import android.content.Intent
import android.view.View
import com.vallavo.base.BaseActivity
import app.util.AppHelper

class ActionClickListener(
    val target: BaseActivity,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val t = target

        when (actionId) {
            0 -> {
                val activity = t as MainActivity
                if (activity.appUpdateManager != null) {
                    activity.appUpdateManager!!.a()
                    activity.appUpdateManager!!.c(activity)
                }
            }

            1 -> {
                val activity = t as PresetSignleIItemDetailActivity
                if (AppHelper.isClickAllowed()) activity.backPressedCallback.a()
            }

            else -> {
                val activity = t as SettingsActivity
                if (AppHelper.isClickAllowed()) activity.startActivity(Intent(
                    activity.getActivity(), FeedbackActivity::class.java
                ))
            }
        }
    }
}
