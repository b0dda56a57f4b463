// Stand-in for the Facebook Audience Network SDK (not served): ads load and report their
// callbacks on the main thread; nothing goes to a network.
// What the stand-in's ads share: loading reports onAdLoaded to the configured listener.
package com.facebook.ads;

abstract class BaseAd<L extends AdListener> implements Ad {
    L listener;
    private boolean loaded;

    public LoadAdConfig.Builder<L> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        AudienceNetworkAds.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    boolean consume() {
        boolean was = loaded;
        loaded = false;
        return was;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
