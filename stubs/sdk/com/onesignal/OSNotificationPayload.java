// Stand-in for the OneSignal SDK (not served): it records what the app sets; no push service runs,
// and only a test's own call delivers a notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title).put("body", body).put("additionalData", additionalData);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
