// Stand-in for the Facebook Audience Network SDK (not served): ads load and report their
// callbacks on the main thread; nothing goes to a network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout layout) {
        super(context);
    }
}
