/*
 * Click handler that asks its PremiumFragment to highlight plan 0. ProTabOneClickListener does the
 * same for plan 1, and highlightPlan interprets both numbers.
 */
package app.favorites;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ProTabZeroClickListener implements View.OnClickListener {
    public final PremiumFragment owner;

    public ProTabZeroClickListener(PremiumFragment premiumFragment) {
        this.owner = premiumFragment;
    }

    @Override
    public final void onClick(View view) {
        PremiumFragment premiumFragment = this.owner;
        int defaultTab = PremiumFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(premiumFragment, "this$0");
        premiumFragment.highlightPlan(0);
    }
}
