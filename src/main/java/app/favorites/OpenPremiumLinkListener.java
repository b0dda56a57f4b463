/*
 * Click handler that opens a subscription page in whatever activity handles ACTION_VIEW for the
 * built URL. The URL is AppConstants.subscriptionUrlTemplate formatted with the PREMIUM_SKUID
 * preference as its only argument. Nothing happens when AppUtils.isClickAllowed refuses the click.
 */
package app.favorites;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Arrays;

import app.preset.util.AppConstants;
import app.preset.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class OpenPremiumLinkListener implements View.OnClickListener {
    public final PremiumFragment owner;

    public OpenPremiumLinkListener(PremiumFragment premiumFragment) {
        this.owner = premiumFragment;
    }

    @Override
    public final void onClick(View view) {
        PremiumFragment premiumFragment = this.owner;
        int defaultTab = PremiumFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(premiumFragment, "this$0");
        AppUtils appUtils = AppUtils.INSTANCE;
        if (AppUtils.isClickAllowed()) {
            AppConstants appConstants = AppConstants.instance;
            // String.format ignores unused arguments. A null stored id is written as the text null
            // by a %s placeholder.
            String url = String.format(AppConstants.subscriptionUrlTemplate, Arrays.copyOf(new Object[]{premiumFragment.getPreferences().getString("PREMIUM_SKUID")}, 1));
            Intrinsics.checkNotNullExpressionValue(url, "java.lang.String.format(format, *args)");
            // Uri.parse does not validate the string. An intent that no activity can handle makes
            // startActivity throw ActivityNotFoundException.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // throws IllegalStateException when the fragment is not attached to an activity
            premiumFragment.startActivity(intent);
        }
    }
}
