/*
 * Handles a tap on a featured item. It stores a viewed flag for that item in the adapter's
 * PreferenceStore, then passes the position to the adapter's featured-click listener.
 */
package app.preset.adapter;

import android.view.View;

import app.core.text.util.PathBuilder;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FeaturedClickListener implements View.OnClickListener {
    public final int position;

    public FeaturedClickListener(FeaturedAdapter featuredAdapter,int i)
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
        Intrinsics.checkNotNull(arrayList);
        // The key is built from the "preset_featured_" builder, the item id and "_viewd"; for
        // example, id 5 appends "5_viewd". It is stored before the listener check, so a missing
        // listener does not undo it.
        prefs.putBoolean(builder.append(arrayList.get(position).getId()).append("_viewd").toString(), true);
        FeaturedAdapter.FeaturedClickListener onFeaturedClickListener = featuredAdapter.listener;
        if (onFeaturedClickListener != null) {
            onFeaturedClickListener.onFeaturedClick(position);
        } else {
            // A null listener throws UninitializedPropertyAccessException here; the throw null
            // after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final FeaturedAdapter adapter;
}
