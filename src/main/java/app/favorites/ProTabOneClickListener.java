/*
 * Click handler that asks its PremiumFragment to highlight plan 1. ProTabZeroClickListener does
 * the same for plan 0, and highlightPlan interprets both numbers.
 */
package app.favorites;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ProTabOneClickListener implements View.OnClickListener {
    public final PremiumFragment owner;

    public ProTabOneClickListener(PremiumFragment premiumFragment) {
        this.owner = premiumFragment;
    }

    @Override
    public final void onClick(View view) {
        PremiumFragment premiumFragment = this.owner;
        int defaultTab = PremiumFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(premiumFragment, "this$0");
        premiumFragment.highlightPlan(1);
    }
}
