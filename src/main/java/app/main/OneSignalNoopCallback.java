package app.main;

import com.onesignal.OneSignal;

/**
 * Shared instance passed where this callback type is required; it ignores the ids.
 */
public final class OneSignalNoopCallback implements OneSignal.IdsAvailableHandler {
    public static final OneSignalNoopCallback instance = new OneSignalNoopCallback();

    @Override
    public void idsAvailable(String userId, String registrationId) {
    }
}
