// Stand-in for the OneSignal SDK (not served): it records the app's open handler and push switch;
// no push service runs, and only a test's own call delivers a notification.
package com.onesignal;

import android.content.Context;
import org.json.JSONObject;

public final class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** What the app set. */
    public static NotificationOpenedHandler openedHandler;
    public static boolean pushDisabled;

    private OneSignal() {
    }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * This stub never calls the handler, unlike OneSignal, which passes it the device's user id
     * and push registration id once they are known.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
    }

    public static void enableVibrate(boolean enable) {
    }

    /**
     * This stub ignores the argument, while OneSignal uses it to subscribe or unsubscribe the
     * device from push.
     */
    public static void setSubscription(boolean enable) {
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    /** For tests: the user opens a notification that carries this data. */
    public static void openNotification(JSONObject additionalData) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }

    /** For tests: the phone receives a push notification; the app's extender service processes it. */
    public static void receiveNotification(Context context, OSNotificationPayload payload) {
        android.content.Intent action = new android.content.Intent("com.onesignal.NotificationExtender").setPackage(context.getPackageName());
        for (android.content.pm.ResolveInfo service : context.getPackageManager().queryIntentServices(action, 0)) {
            try {
                NotificationExtenderService extender = (NotificationExtenderService) Class.forName(service.serviceInfo.name).getDeclaredConstructor().newInstance();
                OSNotificationReceivedResult result = new OSNotificationReceivedResult();
                result.payload = payload;
                extender.process(context, result);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Builder {
        private NotificationOpenedHandler handler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }
}
