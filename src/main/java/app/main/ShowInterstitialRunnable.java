package app.main;

import app.ads.AdManager2;

import com.vallavo.base.MyApplication;

/**
 * Only starts loading a rewarded video on facebookAdManager; nothing is shown here.
 */
public final class ShowInterstitialRunnable implements Runnable {
    public final MyApplication application;

    public ShowInterstitialRunnable(MyApplication pApplication) {
        this.application = pApplication;
    }

    @Override
    public final void run() {
        MyApplication myApplication = this.application;
        MyApplication myApp = MyApplication.instance;
        h.f.b.g_2.e(myApplication, "this$0");
        AdManager2 facebookAdManager = myApplication.facebookAdManager;
        h.f.b.g_2.c(facebookAdManager);
        facebookAdManager.loadRewardedVideo();
    }
}
