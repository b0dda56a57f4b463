/*
 * Handles a OneSignal notification open by reading the "type" field from the payload's additional
 * data and restarting the app at SplashActivity with that value as the "screen" extra and the
 * notification action.
 */
package app.preset.util

import android.content.Intent
import androidx.core.content.ContextCompat
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.vallavo.base.MyApplication
import com.vallavo.main.SplashActivity

class NotificationHandler : OneSignal.NotificationOpenedHandler {
    /**
     * Holds the type from the most recent open and is reset to empty when a payload has no
     * additional data.
     */
    var notificationType: String = ""

    override fun notificationOpened(result: OSNotificationOpenResult?) {

        result?.let {
            try {
                val payload = it.notification.payload
                if (payload?.additionalData != null)
                    notificationType = payload.additionalData.optString("type")
                else notificationType = ""
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs in finally, so the splash screen opens even when reading the payload
                // throws, using whatever type was last stored.
                openSplashScreen(notificationType)
            }
        }

    }

    fun openSplashScreen(screen: String) {
        try {
            val intent = Intent(
                MyApplication.getInstance().applicationContext, SplashActivity::class.java
            )
            intent.putExtra("screen", screen)
            intent.action = AppConstants.notificationAction
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // together with it clears the existing task before SplashActivity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            ContextCompat.startActivity(MyApplication.getInstance().applicationContext, intent, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
