/*
 * Marks a featured item as viewed, then reports its position to the adapter's featured-click
 * listener. The prefs store, the featured list and the listener are read from the adapter at click
 * time, so the listener sees any changes the adapter makes after construction. Only the position
 * is fixed.
 */
package app.preset.adapter;

import android.view.View;

import app.core.text.util.PathBuilder;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FeaturedViewClickListener implements View.OnClickListener {
    public final int position;

    public FeaturedViewClickListener(FeaturedAdapter featuredAdapter,int i)
    {
        this.adapter = featuredAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        FeaturedAdapter featuredAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(featuredAdapter, "this$0");
        PreferenceStore prefs = featuredAdapter.prefs;
        StringBuilder builder = PathBuilder.newBuilder(prefs, "preset_featured_");
        ArrayList<InnerData> arrayList = featuredAdapter.featuredList;
        // A null featured list fails here with a NullPointerException.
        Intrinsics.checkNotNull(arrayList);
        // Key is the "preset_featured_" builder plus the item id plus "_viewd". It is stored
        // before the listener check, so it persists even if that check throws.
        prefs.putBoolean(builder.append(arrayList.get(position).getId()).append("_viewd").toString(), true);
        FeaturedAdapter.FeaturedClickListener onFeaturedClickListener = featuredAdapter.listener;
        if (onFeaturedClickListener != null) {
            onFeaturedClickListener.onFeaturedClick(position);
        } else {
            // With no listener set, the click ends in an UninitializedPropertyAccessException
            // naming clickListener.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final FeaturedAdapter adapter;
}
