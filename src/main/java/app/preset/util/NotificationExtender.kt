package app.preset.util

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.onesignal.OSNotificationReceivedResult
import com.vallavo.R

/**
 * Gives a received push notification the app's look: its icon and accent colour, and the whole
 * message when it is long.
 */
class NotificationExtender(
    private val notification: OSNotificationReceivedResult,
    private val context: Context?
) : NotificationCompat.Extender {

    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        builder.setSmallIcon(R.drawable.ic_launcher)
        context?.let { builder.color = ContextCompat.getColor(it, R.color.colorAccent) }
        return builder.setStyle(NotificationCompat.BigTextStyle().bigText(notification.payload.body))
    }
}
