/*
 * Handles a tap on a promo item: a non-empty link is opened through AppUtils.openUrl, and only
 * when the link is null or empty is the item's package passed to AppUtils.openPlayStore.
 */
package app.preset.adapter;

import android.app.Activity;
import android.view.View;

import com.vallavo.model.DataBean;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LinkOrAppTapListener implements View.OnClickListener {
    public final DataBean dataBean;
    public final PromoAdapter adapter;

    public LinkOrAppTapListener(DataBean dataBean, PromoAdapter promoAdapter) {
        this.dataBean = dataBean;
        this.adapter = promoAdapter;
    }

    @Override
    public final void onClick(View view) {
        DataBean dataBean = this.dataBean;
        PromoAdapter promoAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(dataBean, "$dataBean");
        Intrinsics.checkNotNullParameter(promoAdapter, "this$0");
        try {
            // Both null and length-0 links take the package path.
            if (dataBean.getLink() != null) {
                String link = dataBean.getLink();
                Intrinsics.checkNotNull(link);
                if (link.length() > 0) {
                    AppUtils appUtils = AppUtils.INSTANCE;
                    Activity activity = promoAdapter.activity;
                    Intrinsics.checkNotNull(activity);
                    String linkToOpen = dataBean.getLink();
                    Intrinsics.checkNotNull(linkToOpen);
                    appUtils.openUrl(activity, linkToOpen);
                    // Stops here so only one destination is opened per tap.
                    return;
                }
            }
            AppUtils appUtils = AppUtils.INSTANCE;
            Activity activity = promoAdapter.activity;
            Intrinsics.checkNotNull(activity);
            String pacakge = dataBean.getPacakge();
            Intrinsics.checkNotNull(pacakge);
            appUtils.openPlayStore(activity, pacakge);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
