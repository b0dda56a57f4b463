/*
 * Click handler on PremiumFragment that switches the plan selection to lifetime. It asks
 * billingHelper for listing details of the in-app product sub_lifetime. Only when details come
 * back does it set selectedPlan to 2, mark one plan row selected and two not, recolour six labels
 * and fill the disclaimer text. Any exception, including a null billingHelper or a missing view,
 * is caught and printed. The screen is then left as far as the updates got.
 */
package app.favorites;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.vallavo.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.preset.billing.BillingHelper;
import app.preset.util.AppConstants;
import kotlin.jvm.internal.Intrinsics;

public final class LifetimeSelectListener implements View.OnClickListener {
    public final PremiumFragment owner;

    public LifetimeSelectListener(PremiumFragment premiumFragment) {
        this.owner = premiumFragment;
    }

    @Override
    public final void onClick(View view) {
        PremiumFragment premiumFragment = this.owner;
        int defaultTab = PremiumFragment.DEFAULT_TAB;
        Intrinsics.checkNotNullParameter(premiumFragment, "this$0");
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
            ArrayList<String> arrayList = new ArrayList<>();
            AppConstants appConstants = AppConstants.instance;
            arrayList.add("sub_lifetime");
            BillingHelper billingHelper = premiumFragment.billingHelper;
            Intrinsics.checkNotNull(billingHelper);
            // When the lookup returns null, the click leaves both the plan and the screen
            // untouched.
            if (billingHelper.getPurchaseListingDetails(arrayList, "inapp") != null) {
                // PurchaseClickListener reads this value: 2 buys sub_lifetime, 1 buys sub_year and
                // any other value buys sub_month.
                premiumFragment.selectedPlan = 2;
                // If getView returns null, the cast yields null and the setSelected call throws
                // NullPointerException. The catch at the end absorbs it, so the remaining rows and
                // labels stay unchanged.
                View view3 = premiumFragment.getView();
                ((ConstraintLayout) (view3 == null ? null : view3.findViewById(2131362189))).setSelected(false);
                View view4 = premiumFragment.getView();
                ((ConstraintLayout) (view4 == null ? null : view4.findViewById(2131362191))).setSelected(false);
                View view5 = premiumFragment.getView();
                ((ConstraintLayout) (view5 == null ? null : view5.findViewById(2131362187))).setSelected(true);
                // Two labels get the literal colour -1, and the next four get a colour resource
                // read through ContextCompat. requireActivity there throws if the fragment is
                // detached, and the catch absorbs that too.
                View view6 = premiumFragment.getView();
                ((AppCompatTextView) (view6 == null ? null : view6.findViewById(2131362549))).setTextColor(-1);
                View view7 = premiumFragment.getView();
                ((AppCompatTextView) (view7 == null ? null : view7.findViewById(2131362548))).setTextColor(-1);
                View view8 = premiumFragment.getView();
                ((AppCompatTextView) (view8 == null ? null : view8.findViewById(2131362587))).setTextColor(ContextCompat.getColor(premiumFragment.requireActivity(), 2131099677));
                View view9 = premiumFragment.getView();
                ((AppCompatTextView) (view9 == null ? null : view9.findViewById(2131362586))).setTextColor(ContextCompat.getColor(premiumFragment.requireActivity(), 2131099677));
                View view10 = premiumFragment.getView();
                ((AppCompatTextView) (view10 == null ? null : view10.findViewById(2131362561))).setTextColor(ContextCompat.getColor(premiumFragment.requireActivity(), 2131099677));
                View view11 = premiumFragment.getView();
                ((AppCompatTextView) (view11 == null ? null : view11.findViewById(2131362560))).setTextColor(ContextCompat.getColor(premiumFragment.requireActivity(), 2131099677));
                View view12 = premiumFragment.getView();
                AppCompatTextView appCompatTextView = (AppCompatTextView) (view12 == null ? null : view12.findViewById(2131362481));
                String format = premiumFragment.getString(2131886332);
                Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.pro_privacy_for_lifetime)");
                // The format string is given zero arguments, so String.format only resolves
                // escapes such as %% into %. A placeholder in the string would throw
                // MissingFormatArgumentException, which the catch handles.
                Object[] formatArgs = Arrays.copyOf(new Object[0], 0);
                String disclaimer = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
                Intrinsics.checkNotNullExpressionValue(disclaimer, "java.lang.String.format(format, *args)");
                appCompatTextView.setText(disclaimer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
