package app.main;

import com.onesignal.OneSignal;

/**
 * Shared instance passed where this callback type is required; it declares no members of its own.
 */
public final class OneSignalNoopCallback implements OneSignal.j_2 {
    public static final OneSignalNoopCallback instance = new OneSignalNoopCallback();
}
