package com.vallavo.utils

import app.preset.util.NotificationExtender
import app.preset.util.PreferenceStore
import d.e.a0
import d.e.d1
import d.e.g1
import java.util.Objects

class OneSignalNotificationListener : a0() {
    @JvmField
    var notificationTracker: PreferenceStore? = null
    /**
     * Always returns true: when the preference is off, after handling, and after an exception.
     */
    override fun h(notification: g1): Boolean {
        try {
            // A new PreferenceStore is created on every notification.
            notificationTracker = PreferenceStore(this)
            if (notificationTracker!!.getBoolean("IS_NOTIFICATION")) {
                val additionalData = notification.a.a()
                val title = notification.a.d
                var type = ""
                val customObject = notification.a.f
                if (customObject != null && customObject.has("type")) {
                    type = notification.a.f.getString("type")
                }
                val extender = a0.a()
                extender.a = NotificationExtender(notification, this)
                // Runs only while u is null. Assigning u makes later notifications skip this
                // block.
                if (u == null) {
                    if (y != null && y.b != null) {
                        extender.b = y.b
                    }
                    u = d1()
                    val builder = f()
                    builder.l = extender
                    val displayed = u
                    d.d.b.e.a.c(builder)
                    Objects.requireNonNull(displayed)
                }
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
