// Stand-in for the OneSignal SDK (not served): it records what the app sets; no push service runs,
// and only a test's own call delivers a notification.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
