/*
 * Reports a tap by calling the adapter's PresetListener.onRangeUpdated with the row position, the
 * fixed value 2 and the paid value taken from the item's subcategories.
 */
package app.preset.adapter;

import android.view.View;

import com.vallavo.datamodel.InnerData;
import kotlin.jvm.internal.Intrinsics;

public final class PaidSubcategoryClickListener implements View.OnClickListener {
    public final int position;
    public final InnerData dataBean;

    public PaidSubcategoryClickListener(PresetListAdapter presetListAdapter,int i,InnerData innerData)
    {
        this.adapter = presetListAdapter;
        this.position = i;
        this.dataBean = innerData;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        InnerData innerData = this.dataBean;
        PresetListAdapter presetListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(presetListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(innerData, "$dataBean");
        PresetListAdapter.PresetListener presetListener = presetListAdapter.listener;
        if (presetListener != null) {
            // getSubcategories() is dereferenced without a check, so a null there throws
            // NullPointerException before the listener runs.
            presetListener.onRangeUpdated(position, 2, innerData.getSubcategories().getPaid());
        } else {
            // An unset listener throws UninitializedPropertyAccessException naming clickListener.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final PresetListAdapter adapter;
}
