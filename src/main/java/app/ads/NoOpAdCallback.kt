/*
 * Video lifecycle callbacks whose one override, onVideoEnd, does nothing.
 */
package app.ads

import com.google.android.gms.ads.VideoController

class NoOpAdCallback : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() {}
}
