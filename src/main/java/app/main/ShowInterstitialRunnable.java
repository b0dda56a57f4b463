/*
 * When run, starts loading a rewarded video on the application's facebookAdManager. The manager
 * must already be set, or the check throws NullPointerException.
 */
package app.main;

import app.ads.AdManager2;

import com.vallavo.base.MyApplication;

public final class ShowInterstitialRunnable implements Runnable {
    public final MyApplication application;

    public ShowInterstitialRunnable(MyApplication pApplication) {
        this.application = pApplication;
    }

    @Override
    public final void run() {
        MyApplication myApplication = this.application;
        MyApplication myApp = MyApplication.instance;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(myApplication, "this$0");
        AdManager2 facebookAdManager = myApplication.facebookAdManager;
        kotlin.jvm.internal.Intrinsics.checkNotNull(facebookAdManager);
        facebookAdManager.loadRewardedVideo();
    }
}
