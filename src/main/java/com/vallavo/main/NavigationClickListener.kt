/*
 * Opens one of two screens on click, and mode sets both the expected activity type and the
 * destination. Mode 0 launches HowToUseActivity from the preset detail screen, after the click
 * throttle allows it. Any other value launches LanguagesActivity from settings, with no throttle.
 */
package com.vallavo.main

import android.content.Intent
import android.view.View
import app.util.AppHelper
import com.vallavo.base.BaseActivity

class NavigationClickListener(
    private val target: BaseActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val activity = target as PresetSignleIItemDetailActivity
                if (!AppHelper.isClickAllowed()) return
                activity.startActivity(Intent(activity, HowToUseActivity::class.java))
            }
            else -> {
                val activity = target as SettingsActivity
                // The intent is built on the Context returned by getActivity(), not on the
                // activity itself.
                activity.startActivity(Intent(activity.getActivity(), LanguagesActivity::class.java))
            }
        }
    }
}
