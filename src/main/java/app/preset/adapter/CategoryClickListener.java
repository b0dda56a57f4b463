/*
 * Handles a tap on one sub-category row. It marks that row's item as viewed in the adapter's
 * PreferenceStore, then forwards the row position to the adapter's item-click listener. The flag
 * is written first, so it is kept even when no listener is set.
 */
package app.preset.adapter;

import android.view.View;

import app.core.text.util.PathBuilder;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CategoryClickListener implements View.OnClickListener {
    public final int position;

    public CategoryClickListener(SubCategoryAdapter subCategoryAdapter,int i)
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
        Intrinsics.checkNotNull(arrayList);
        // The index is the position fixed at construction. The key is the builder text plus the
        // item id plus "_viewd"; for example, id 7 appends "7_viewd".
        prefs.putBoolean(builder.append(arrayList.get(position).getId()).append("_viewd").toString(), true);
        SubCategoryAdapter.OnItemClickListener onItemClickListener = subCategoryAdapter.listener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        } else {
            // With no listener set, this Kotlin helper throws
            // UninitializedPropertyAccessException, so the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final  SubCategoryAdapter adapter;
}
