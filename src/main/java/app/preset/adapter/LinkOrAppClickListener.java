/*
 * Click handler for a promo item that opens the item's link when it has a non-empty one, and
 * otherwise opens the store page for its package name, both through AppUtils with the adapter's
 * activity.
 */
package app.preset.adapter;

import android.app.Activity;
import android.view.View;

import com.vallavo.model.DataBean;

import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LinkOrAppClickListener implements View.OnClickListener {
    public final DataBean dataBean;
    public final PromoAdapter adapter;

    public LinkOrAppClickListener(DataBean dataBean, PromoAdapter promoAdapter) {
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
            // A null link and a link of length 0 both fall through to the store path below.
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
                    // Returning here keeps the store page from opening as well.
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
