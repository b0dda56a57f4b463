/*
 * Download dialog button handler in PresetDetailActivity that chooses an ad path before a preset
 * is unlocked. It stores the chosen item as currentData and its index as pendingData and shows a
 * please-wait progress dialog. It then branches on the stored AD_STATUS: a rewarded ad through the
 * shared AdManager2 for 0 and 2, an interstitial for any other value. Any exception in that
 * sequence falls back to an interstitial, or straight to unlockPresetWithAds for statuses other
 * than 1 and 2.
 */
package app.preset.listeners;

import android.content.DialogInterface;

import app.ads.AdManager2;
import com.vallavo.R;
import com.vallavo.base.MyApplication;
import com.vallavo.datamodel.InnerData;
import com.vallavo.main.PresetDetailActivity;

public final class PresetDownloadDialogClickListener implements DialogInterface.OnClickListener {
    public final PresetDetailActivity activity;
    public final int position;

    public PresetDownloadDialogClickListener(PresetDetailActivity presetDetailActivity, int i2) {
        this.activity = presetDetailActivity;
        this.position = i2;
    }

    public final void onClick(DialogInterface dialogInterface, int i2) {
        PresetDetailActivity presetDetailActivity = this.activity;
        int i3 = this.position;
        int i4 = PresetDetailActivity.DEFAULT_POSITION;
        dialogInterface.dismiss();
        // position must be a valid index into templateList. This lookup sits before the try, so a
        // bad index is not handled by the fallback below.
        InnerData innerData = (InnerData) presetDetailActivity.templateList.get(i3);
        try {
            presetDetailActivity.currentData = innerData;
            presetDetailActivity.pendingData = i3;
            String string = presetDetailActivity.getString(R.string.please_wait);
            presetDetailActivity.createProgressDialog(string);
            presetDetailActivity.showProgressDialog();
            // A status of 1, or any value other than 0 and 2, goes straight to the interstitial.
            if (presetDetailActivity.getStoreUserData().getInt("AD_STATUS") != 0
                    && presetDetailActivity.getStoreUserData().getInt("AD_STATUS") != 2) {
                presetDetailActivity.showInterstitialAd(innerData, i3);
            } else {
                MyApplication instance = MyApplication.getInstance();
                AdManager2 adManager2 = instance.facebookAdManager;
                // The callback is set before the loaded check, so a rewarded ad shown here reports
                // to a PresetDetailAdListener bound to this item and position.
                adManager2.rewardedCallback = new PresetDetailAdListener(presetDetailActivity, innerData, i3);
                MyApplication instance2 = MyApplication.getInstance();
                AdManager2 adManager22 = instance2.facebookAdManager;
                if (adManager22.isRewardedAdLoaded()) {
                    MyApplication instance3 = MyApplication.getInstance();
                    AdManager2 adManager23 = instance3.facebookAdManager;
                    adManager23.showRewardedAd();
                    // The progress dialog is hidden only once a rewarded ad has been shown.
                    presetDetailActivity.hideProgressDialog();
                } else {
                    MyApplication instance4 = MyApplication.getInstance();
                    AdManager2 adManager24 = instance4.facebookAdManager;
                    adManager24.rewardedCallback = null;
                    MyApplication instance5 = MyApplication.getInstance();
                    AdManager2 adManager25 = instance5.facebookAdManager;
                    adManager25.loadRewardedAd();
                    // Example: AD_STATUS 2 with nothing loaded gets an interstitial at once.
                    // AD_STATUS 0 keeps the progress dialog up and runs interstitialTimeout after
                    // 6000 ms while the new rewarded load proceeds.
                    if (presetDetailActivity.getStoreUserData().getInt("AD_STATUS") == 2) {
                        presetDetailActivity.showInterstitialAd(innerData, i3);
                    } else {
                        presetDetailActivity.interstitialHandler.postDelayed(presetDetailActivity.interstitialTimeout, 6000L);
                    }
                }
            }
        } catch (Exception e) {
            // Failures anywhere in the try land here, including failures inside
            // showInterstitialAd. The callback is cleared first. Statuses 1 and 2 then try the
            // interstitial again, and every other status hides the progress dialog and unlocks
            // directly.
            e.printStackTrace();
            MyApplication instance6 = MyApplication.getInstance();
            AdManager2 adManager26 = instance6.facebookAdManager;
            adManager26.rewardedCallback = null;
            if (presetDetailActivity.getStoreUserData().getInt("AD_STATUS") != 1) {
                if (!(presetDetailActivity.getStoreUserData().getInt("AD_STATUS") == 2)) {
                    presetDetailActivity.hideProgressDialog();
                    presetDetailActivity.unlockPresetWithAds(innerData, i3);
                    return;
                }
            }
            presetDetailActivity.showInterstitialAd(innerData, i3);
        }
    }
}
