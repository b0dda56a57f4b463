package app.preset.listeners;

import android.content.DialogInterface;

import com.vallavo.R;
import com.vallavo.base.MyApplication;
import com.vallavo.datamodel.InnerData;
import com.vallavo.main.SearchActivity;

/**
 * Opens the search result at a fixed position after a dialog choice, trying a rewarded video first
 * depending on AD_STATUS.
 */
public final class SearchResultClickListener implements DialogInterface.OnClickListener {
    public final SearchActivity activity;

    public final int position;

    public SearchResultClickListener(SearchActivity searchActivity, int position) {
        this.activity = searchActivity;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        SearchActivity activity = this.activity;
        int position = this.position;
        dialogInterface.dismiss();
        InnerData data = activity.resultList.get(position);
        try {
            activity.selectedItem = data;
            activity.pendingIndex = position;
            String string = activity.getString(2131886321); // R.string.please_wait
            activity.createProgressDialog(string);
            activity.showProgressDialog();
            // Any AD_STATUS other than 0 or 2 goes straight to the fallback; 0 and 2 try
            // facebookAdManager first.
            if (activity.getStoreUserData().getInt("AD_STATUS") != 0 && activity.getStoreUserData().getInt("AD_STATUS") != 2) {
                activity.showAdThenUnlock(data, position);
            } else {
                // Set before the loaded check, so a shown ad has this item and position to
                // continue with.
                MyApplication.getInstance().facebookAdManager.rewardedCallback = new SearchAdListener(activity, data, position);
                if (MyApplication.getInstance().facebookAdManager.isRewardedVideoLoaded()) {
                    MyApplication.getInstance().facebookAdManager.showRewardedVideo();
                    activity.hideProgressDialog();
                } else {
                    // Not loaded: the callback is cleared again, so the load started here carries
                    // no item.
                    MyApplication.getInstance().facebookAdManager.rewardedCallback = null;
                    MyApplication.getInstance().facebookAdManager.preloadRewardedVideo();
                    // Status 2 opens through the fallback at once; status 0 instead posts
                    // adTimeoutTask after 6000 ms.
                    if (activity.getStoreUserData().getInt("AD_STATUS") == 2) {
                        activity.showAdThenUnlock(data, position);
                    } else {
                        // Give the ad some time to load before going on
                        activity.adHandler.postDelayed(activity.adTimeoutTask, 6000L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().facebookAdManager.rewardedCallback = null;
            // After any exception, statuses 1 and 2 use the fallback; every other status opens the
            // item directly without an ad.
            if (activity.getStoreUserData().getInt("AD_STATUS") != 1 && activity.getStoreUserData().getInt("AD_STATUS") != 2) {
                activity.hideProgressDialog();
                activity.openPreset(position);
            } else {
                activity.showAdThenUnlock(data, position);
            }
        }
    }
}
