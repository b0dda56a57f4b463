/*
 * Handles two kinds of click. With kind 0 it closes the bottom sheet of a SavedPresetsFragment.
 * With any other kind it rates the app from a SettingsActivity and logs a rate_app analytics event
 * that carries the device token. The kind must match the type of target, or the cast throws
 * ClassCastException.
 */
package app.ui2

import android.os.Bundle
import android.view.View
import com.vallavo.base.MyApplication

class DismissOrRateClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as app.ui2.SavedPresetsFragment
                // When isClickAllowed is false the click does nothing.
                if (app.util.AppHelper.Companion.isClickAllowed) {
                    if (fragment.bottomSheet != null && fragment.bottomSheet!!.isShowing) {
                        fragment.bottomSheet!!.hide()
                        fragment.bottomSheet!!.dismiss()
                    }
                }
            }
            else -> {
                val activity = target as com.vallavo.main.SettingsActivity
                if (app.util.AppHelper.Companion.isClickAllowed) {
                    // The in-app review is only requested while RATED_APP is unset; after that,
                    // rateApp is used instead.
                    if (!activity.prefs.getBoolean("RATED_APP")) {
                        activity.requestInAppReview()
                    } else {
                        app.util.AppHelper.Companion.rateApp(activity.activity)
                    }
                    // ANDROID_DEVICE_TOKEN must be stored, because this !! sits outside the try
                    // and a null is not caught.
                    val token: String = activity.prefs.getString("ANDROID_DEVICE_TOKEN")!!
                    try {
                        val parametros = Bundle()
                        parametros.putString("android_device_token", token)
                        val analytics = MyApplication.instance.firebaseAnalytics
                        // With no analytics instance the event is skipped, and any failure while
                        // logging is printed.
                        if (analytics != null) {
                            analytics.logEvent("rate_app", parametros)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
}
