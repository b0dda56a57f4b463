// Stand-in for the OneSignal SDK (not served): it records what the app sets; no push service runs,
// and only a test's own call delivers a notification.
// The app's service that processes a received notification (declared in the manifest with the
// action com.onesignal.NotificationExtender); displayNotification shows it.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {
    static final String CHANNEL = "fcm_fallback_notification_channel";
    private static int nextId = 1;
    private OSNotificationReceivedResult current;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    /** Shows the notification being processed, with the given settings. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setContentTitle(current.payload.title)
                .setContentText(current.payload.body)
                .setSmallIcon(getApplicationInfo().icon);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = nextId++;
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }

    boolean process(Context context, OSNotificationReceivedResult notification) {
        attachBaseContext(context);
        current = notification;
        return onNotificationProcessing(notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }
}
