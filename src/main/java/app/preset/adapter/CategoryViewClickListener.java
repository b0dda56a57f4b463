/*
 * Records that a sub-category item was opened, then hands its position to the adapter's item-click
 * listener. The adapter supplies the prefs store, the item list and the listener, and they are
 * read on each click. This class keeps only the adapter and the row index given at construction.
 */
package app.preset.adapter;

import android.view.View;

import app.core.text.util.PathBuilder;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CategoryViewClickListener implements View.OnClickListener {
    public final int position;

    public CategoryViewClickListener(SubCategoryAdapter subCategoryAdapter, int i)
    {
        this.adapter = subCategoryAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        SubCategoryAdapter subCategoryAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(subCategoryAdapter, "this$0");
        PreferenceStore prefs = subCategoryAdapter.prefs;
        StringBuilder builder = PathBuilder.newBuilder(prefs, "preset_category_");
        ArrayList<InnerData> arrayList = subCategoryAdapter.subCategoryList;
        // A null list fails here with a NullPointerException before anything is written.
        Intrinsics.checkNotNull(arrayList);
        // Key is the "preset_category_" builder plus the item id plus "_viewd". It is written
        // before the listener check, so the flag survives a missing listener.
        prefs.putBoolean(builder.append(arrayList.get(position).getId()).append("_viewd").toString(), true);
        SubCategoryAdapter.OnItemClickListener clickListener = subCategoryAdapter.listener;
        if (clickListener != null) {
            clickListener.onItemClick(position);
        } else {
            // An unset listener ends the click with an UninitializedPropertyAccessException naming
            // clickListener; the throw null below is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final SubCategoryAdapter adapter;
}
