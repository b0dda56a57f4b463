/*
 * Handles a tap on a popular item. It writes a viewed flag for that item to the adapter's
 * PreferenceStore, then passes the position to the adapter's popular-click listener.
 */
package app.preset.adapter;

import android.view.View;

import app.core.text.util.PathBuilder;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PopularClickListener implements View.OnClickListener {
    public final int position;

    public PopularClickListener(PopularAdapter popularAdapter, int i)
    {
        this.adapter = popularAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        PopularAdapter popularAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(popularAdapter, "this$0");
        PreferenceStore prefs = popularAdapter.prefs;
        StringBuilder builder = PathBuilder.newBuilder(prefs, "preset_popular_");
        ArrayList<InnerData> arrayList = popularAdapter.popularList;
        Intrinsics.checkNotNull(arrayList);
        // The key joins the "preset_popular_" builder, the id of the item at the construction-time
        // position, and "_viewd". It is written before the listener check, so it stays even when
        // the click then throws.
        prefs.putBoolean(builder.append(arrayList.get(position).getId()).append("_viewd").toString(), true);
        PopularAdapter.PopularClickListener onPopularClickListener = popularAdapter.listener;
        if (onPopularClickListener != null) {
            onPopularClickListener.onPopularClick(position);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final PopularAdapter adapter;
}
