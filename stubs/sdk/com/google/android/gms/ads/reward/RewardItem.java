// Stand-in for Google Mobile Ads (not served): ads load and report their callbacks on the main
// thread; nothing goes to a network.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
