/*
 * Dialog button handler that starts unlocking the preset at position in the owner's presets list
 * through an ad. It stores the preset as selectedModel and selectedPosition and shows a progress
 * dialog. It then branches on AD_STATUS. For 0 or 2 it registers an AdRewardedFragmentCallback on
 * facebookAdManager and shows the rewarded video if one is loaded. If no video is loaded, it
 * starts a preload and then either calls showRewardedAd (status 2) or posts timeoutTask after 6
 * seconds (status 0). Other statuses go straight to showRewardedAd.
 */
package app.favorites;

import android.content.DialogInterface;

import com.vallavo.R;
import com.vallavo.base.MyApplication;
import com.vallavo.pojo.UserDataModel;

import java.util.ArrayList;

import app.ads.AdManager2;
import kotlin.jvm.internal.Intrinsics;

public final class PresetSelectDialogListener implements DialogInterface.OnClickListener {
    public final SavedPresetsFragment owner;
    public final int position;

    public PresetSelectDialogListener(SavedPresetsFragment savedPresetsFragment, int position) {
        this.owner = savedPresetsFragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SavedPresetsFragment savedPresetsFragment = this.owner;
        int selected = this.position;
        int initialIndex = SavedPresetsFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(savedPresetsFragment, "this$0");
        dialogInterface.dismiss();
        ArrayList<UserDataModel> arrayList = savedPresetsFragment.presets;
        Intrinsics.checkNotNull(arrayList);
        // get throws IndexOutOfBoundsException if position is outside the list. This happens
        // before the try, so that exception is not caught here.
        UserDataModel userDataModel = arrayList.get(selected);
        Intrinsics.checkNotNullExpressionValue(userDataModel, "savedList!![position]");
        UserDataModel model = userDataModel;
        try {
            // The selection is stored before any ad work so that later steps, such as
            // AdLoadRunnable, can read it.
            savedPresetsFragment.selectedModel = model;
            savedPresetsFragment.selectedPosition = selected;
            String message = savedPresetsFragment.getString(2131886321);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.please_wait)");
            savedPresetsFragment.setProgressMessage(message);
            savedPresetsFragment.showProgressDialog();
            if (savedPresetsFragment.getPreferences().getInt("AD_STATUS") == 0 || savedPresetsFragment.getPreferences().getInt("AD_STATUS") == 2) {
                AdManager2 adManager2 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager2);
                adManager2.rewardedCallback = new AdRewardedFragmentCallback(savedPresetsFragment, model, selected);
                AdManager2 adManager22 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager22);
                if (adManager22.isRewardedVideoLoaded()) {
                    AdManager2 adManager23 = MyApplication.getInstance().facebookAdManager;
                    Intrinsics.checkNotNull(adManager23);
                    adManager23.showRewardedVideo();
                    // The progress dialog is hidden right after the video is requested, and the
                    // return skips the preload path.
                    savedPresetsFragment.hideProgressDialog();
                    return;
                }
                AdManager2 adManager24 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager24);
                // No video is ready, so the callback is cleared before preloading and the pending
                // load carries no unlock callback for this preset.
                adManager24.rewardedCallback = null;
                AdManager2 adManager25 = MyApplication.getInstance().facebookAdManager;
                Intrinsics.checkNotNull(adManager25);
                adManager25.preloadRewardedVideo();
                if (savedPresetsFragment.getPreferences().getInt("AD_STATUS") == 2) {
                    savedPresetsFragment.showRewardedAd(model, selected);
                } else {
                    // With status 0 the next step is deferred: timeoutTask runs 6000 ms later on
                    // timeoutHandler, and the progress dialog stays visible meanwhile.
                    savedPresetsFragment.timeoutHandler.postDelayed(savedPresetsFragment.timeoutTask, 6000L);
                }
            } else {
                savedPresetsFragment.showRewardedAd(model, selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the rewarded callback is cleared. Statuses 1 and 2 still try
            // showRewardedAd, and any other status hides the progress dialog and falls back to
            // showUnlockAd.
            AdManager2 adManager26 = MyApplication.getInstance().facebookAdManager;
            Intrinsics.checkNotNull(adManager26);
            adManager26.rewardedCallback = null;
            if (savedPresetsFragment.getPreferences().getInt("AD_STATUS") == 1 || savedPresetsFragment.getPreferences().getInt("AD_STATUS") == 2) {
                savedPresetsFragment.showRewardedAd(model, selected);
                return;
            }
            savedPresetsFragment.hideProgressDialog();
            savedPresetsFragment.showUnlockAd(model, selected);
        }
    }
}
