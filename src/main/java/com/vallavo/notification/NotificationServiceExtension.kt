/*
 * Takes each remote notification OneSignal delivers and makes a mutable copy with
 * NotificationExtender attached, so the app's own code can shape how it is shown. It then
 * completes the event with that copy. When the event has no notification, the event is completed
 * with null instead.
 */
package com.vallavo.notification

import android.content.Context

import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal

import extender.NotificationExtender

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {

    override fun remoteNotificationReceived(context: Context?, notificationReceivedEvent: OSNotificationReceivedEvent?) {

        try {

            if (notificationReceivedEvent != null) {
                val notification = notificationReceivedEvent.notification
                if (notification != null) {
                    // The extender is set on the copy, while NotificationExtender gets the
                    // original notification and the context, which may be null.
                    val mutableNotification = notification.mutableCopy()
                    // Let the app's own extender customise the displayed notification
                    mutableNotification.setExtender(NotificationExtender(notification, context))

                    notificationReceivedEvent.complete(mutableNotification)
                } else {
                    notificationReceivedEvent.complete(null)
                }
            }
        } catch (e: Exception) {
            // Any exception is only printed and swallowed, so the event is left uncompleted.
            e.printStackTrace()
        }


    }
}
