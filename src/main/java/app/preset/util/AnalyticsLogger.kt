/*
 * Sends a Firebase Analytics event whose bundle carries the device token (under two keys), the
 * item name and the price, plus an optional extra pair; any exception is printed and the event is
 * dropped.
 */
package app.preset.util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.vallavo.base.MyApplication

object AnalyticsLogger {
    fun logEvent(
        eventName: String,
        deviceToken: String,
        itemName: String,
        price: String,
        extraKey: String = "",
        extraValue: String = ""
    ) {
        try {
            val bundle = Bundle()
            bundle.putString("source", deviceToken)
            bundle.putString("android_device_token", deviceToken)
            bundle.putString("item_name", itemName)
            bundle.putString("price", price)
            // The extra pair is added only when both strings are non-empty, and its value is also
            // stored under "level_name".
            if (extraKey.isNotEmpty() && extraValue.isNotEmpty()) {
                bundle.putString("level_name", extraValue)
                bundle.putString(extraKey, extraValue)
            }
            // When the application has no analytics instance, the null-safe call skips logging.
            getAnalytics()?.logEvent(eventName, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAnalytics(): FirebaseAnalytics? {
        return MyApplication.getInstance().firebaseAnalytics
    }
}
