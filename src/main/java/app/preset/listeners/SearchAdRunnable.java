/*
 * Prepares ads on the search screen, then shows the rewarded ad for the chosen item. AD_STATUS 0
 * in the store data selects the Facebook manager's rewarded video; any other value selects the
 * AdMob manager's interstitial. If the selected ad is not loaded, its listener is detached and a
 * new load is started. In every case the progress dialog is then hidden and showRewardedAd runs
 * with selectedItem and pendingIndex. Both must be set, or the null checks throw.
 */
package app.preset.listeners;

import com.vallavo.base.MyApplication;
import com.vallavo.datamodel.InnerData;
import com.vallavo.main.SearchActivity;

import app.ads.AdManager;
import app.ads.AdManager2;

import kotlin.jvm.internal.Intrinsics;

public final class SearchAdRunnable implements Runnable {
    public final SearchActivity searchActivity;

    @Override
    public final void run() {
        SearchActivity searchActivity = this.searchActivity;
        SearchActivity searchActivity2 = SearchActivity.instance;
        Intrinsics.checkNotNullParameter(searchActivity, "this$0");
        if (searchActivity.getStoreUserData().getInt("AD_STATUS") == 0) {
            AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager2);
            if (!adManager2.isRewardedVideoLoaded()) {
                AdManager2 adManager22 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager22);
                // Setting the callback to null first means the new preload starts with no listener
                // attached.
                adManager22.rewardedCallback = null;
                AdManager2 adManager23 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager23);
                adManager23.preloadRewardedVideo();
            }
        } else {
            AdManager adManager = MyApplication.getInstance().admobAdManager;
            Intrinsics.checkNotNull(adManager);
            if (!adManager.isInterstitialLoaded()) {
                AdManager adManager2 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager2);
                adManager2.rewardListener = null;
                AdManager adManager3 = MyApplication.getInstance().admobAdManager;
                Intrinsics.checkNotNull(adManager3);
                adManager3.loadInterstitialAd();
            }
        }
        // Unlike PresetDetailAdRunnable, this path always continues to showRewardedAd, whether or
        // not an ad finished loading.
        searchActivity.hideProgressDialog();
        InnerData innerData = searchActivity.selectedItem;
        Intrinsics.checkNotNull(innerData);
        Integer num = searchActivity.pendingIndex;
        Intrinsics.checkNotNull(num);
        searchActivity.showRewardedAd(innerData, num);
    }

    public SearchAdRunnable(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }
}
