// Stand-in for the Facebook Audience Network SDK (not served): ads load and report their
// callbacks on the main thread; nothing goes to a network.
// A shown rewarded video completes (its reward) and then closes.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends BaseAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
    }

    public boolean show() {
        if (!consume()) {
            return false;
        }
        AudienceNetworkAds.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
