/*
 * Marks a popular item as viewed, then forwards its position to the adapter's popular-click
 * listener. The adapter owns the prefs store, the list and the listener, which are read fresh on
 * each click. This class keeps only the adapter and the row index.
 */
package app.preset.adapter;

import android.view.View;

import app.core.text.util.PathBuilder;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PopularViewClickListener implements View.OnClickListener {
    public final int position;

    public  PopularViewClickListener(PopularAdapter popularAdapter,int i)
    {
        this.adapter =popularAdapter;
        this.position =i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        PopularAdapter popularAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(popularAdapter, "this$0");
        PreferenceStore prefs = popularAdapter.prefs;
        StringBuilder builder = PathBuilder.newBuilder(prefs, "preset_popular_");
        ArrayList<InnerData> arrayList = popularAdapter.popularList;
        // A null popular list throws NullPointerException here, before any flag is written.
        Intrinsics.checkNotNull(arrayList);
        // Key is the "preset_popular_" builder plus the item id plus "_viewd". It is stored
        // before the listener check, so it persists even if that check throws.
        prefs.putBoolean(builder.append(arrayList.get(position).getId()).append("_viewd").toString(), true);
        PopularAdapter.PopularClickListener onPopularClickListener = popularAdapter.listener;
        if (onPopularClickListener != null) {
            onPopularClickListener.onPopularClick(position);
        } else {
            // If no listener is set, an UninitializedPropertyAccessException naming clickListener
            // is thrown; the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final  PopularAdapter adapter;
}
