package app.preset.listeners;

import android.content.DialogInterface;

import com.vallavo.base.MyApplication;
import com.vallavo.datamodel.InnerData;
import com.vallavo.main.PresetSignleIItemDetailActivity;

import app.ads.AdManager2;

/**
 * Dialog button that unlocks a preset by a rewarded ad, Facebook's or AdMob's depending on AD_STATUS.
 */
public final class PresetSingleItemPurchaseListener implements DialogInterface.OnClickListener {
    public final PresetSignleIItemDetailActivity activity;
    public final InnerData data;

    public PresetSingleItemPurchaseListener(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity, InnerData innerData) {
        this.activity = presetSignleIItemDetailActivity;
        this.data = innerData;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        PresetSignleIItemDetailActivity activity = this.activity;
        InnerData data = this.data;
        dialogInterface.dismiss();
        try {
            // selectedData is set before the progress dialog and the ad steps.
            activity.pendingData = data;
            // please_wait
            String string = activity.getString(2131886321);
            activity.showProgressDialog(string);
            // Any AD_STATUS other than 0 or 2 goes to the AdMob rewarded ad at once. Values 0 and 2
            // try the Facebook rewarded ad first.
            if (activity.getStoreUserData().getInt("AD_STATUS") != 0 && activity.getStoreUserData().getInt("AD_STATUS") != 2) {
                activity.showInterstitialAd(data);
            } else {
                AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
                // The reward listener is attached before the ad is shown so it gets this item's
                // callbacks.
                adManager2.rewardedCallback = new SingleItemAdListener(activity, data);
                if (MyApplication.getInstance().facebookAdManager.isRewardedVideoLoaded()) {
                    MyApplication.getInstance().facebookAdManager.showRewardedVideo();
                    activity.hideProgressDialog();
                } else {
                    // The ad is not loaded, so the listener is dropped and a reload starts. Status
                    // 2 goes on to the AdMob rewarded ad, and status 0 waits 6000 ms (6 s) for
                    // unlockTimeoutTask.
                    MyApplication.getInstance().facebookAdManager.rewardedCallback = null;
                    MyApplication.getInstance().facebookAdManager.preloadRewardedVideo();
                    if (activity.getStoreUserData().getInt("AD_STATUS") == 2) {
                        activity.showInterstitialAd(data);
                    } else {
                        // Give the ad some time to load before falling back
                        activity.unlockHandler.postDelayed(activity.unlockTimeoutTask, 6000L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception, statuses 1 and 2 still go to the AdMob rewarded ad. Any other value
            // hides the progress and starts the interstitial unlock.
            MyApplication.getInstance().facebookAdManager.rewardedCallback = null;
            if (activity.getStoreUserData().getInt("AD_STATUS") != 1 && activity.getStoreUserData().getInt("AD_STATUS") != 2) {
                activity.hideProgressDialog();
                activity.unlockPreset(data);
            } else {
                activity.showInterstitialAd(data);
            }
        }
    }
}
