/*
 * OneSignal extender service that reads the IS_NOTIFICATION flag from PreferenceStore for each
 * incoming notification. When the flag is true, it shows the notification through
 * displayNotification with a NotificationExtender attached. Every path returns true, which tells
 * OneSignal not to show its own default notification, so a false flag or a thrown exception leaves
 * nothing on screen.
 */
package com.vallavo.utils

import app.preset.util.NotificationExtender
import app.preset.util.PreferenceStore
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult

class OneSignalNotificationListener : NotificationExtenderService() {
    @JvmField
    var notificationTracker: PreferenceStore? = null
    override fun onNotificationProcessing(notification: OSNotificationReceivedResult): Boolean {
        try {
            notificationTracker = PreferenceStore(this)
            if (notificationTracker!!.getBoolean("IS_NOTIFICATION")) {
                val additionalData = notification.payload.toJSONObject()
                val title = notification.payload.title
                var type = ""
                val customObject = notification.payload.additionalData
                if (customObject != null && customObject.has("type")) {
                    type = notification.payload.additionalData.getString("type")
                }
                val extender = NotificationExtenderService.OverrideSettings()
                extender.extender = NotificationExtender(notification, this)
                displayNotification(extender)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    companion object {
        const val ZERO = 0
    }
}
