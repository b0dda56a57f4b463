package app.preset.listeners

import com.android.installreferrer.api.InstallReferrerStateListener
import com.vallavo.main.MainActivity

class ReferrerListener(private val activity: MainActivity) : InstallReferrerStateListener {

    /**
     * Runs for every responseCode, failures included: the connection is ended. The call is
     * skipped when referralClient is null, and exceptions are printed.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        try {
            activity.referralClient?.endConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInstallReferrerServiceDisconnected() {}
}
