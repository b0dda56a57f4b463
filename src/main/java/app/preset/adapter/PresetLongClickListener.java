/*
 * On a long press of a preset item, shows the item's original image in its preview, records in
 * preferences that tap-and-hold has been used, and stores the held position on the
 * PresetContentAdapter. It sets the adapter's selectionPending flag first, then writes
 * TAP_HOLD_TOOLTIP_CLICKED, loads the image with the current picture as placeholder, and finally
 * hides the tooltip layout found through the linear layout manager if it is visible. The adapter's
 * preferences, activity and recyclerView are all required; a null one throws partway through,
 * leaving the earlier steps applied.
 */
package app.preset.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.vallavo.R;
import com.vallavo.datamodel.InnerData;
import com.vallavo.datamodel.OriginalImage;

import app.preset.util.AppUtils;
import app.preset.util.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;

public final class PresetLongClickListener implements View.OnLongClickListener {
    public final PresetContentAdapter adapter;
    public final InnerData dataBean;
    public final PresetContentAdapter.ItemViewHolder holder;

    public PresetLongClickListener(PresetContentAdapter presetContentAdapter, InnerData innerData, PresetContentAdapter.ItemViewHolder itemViewHolder) {
        this.adapter = presetContentAdapter;
        this.dataBean = innerData;
        this.holder = itemViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        PresetContentAdapter presetContentAdapter = this.adapter;
        InnerData innerData = this.dataBean;
        PresetContentAdapter.ItemViewHolder itemViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(presetContentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(innerData, "$dataBean");
        Intrinsics.checkNotNullParameter(itemViewHolder, "$holder");

        // Set before the preference check below, so the flag stays true even if a null
        // PreferenceStore makes this handler throw.
        presetContentAdapter.selectionPending = true;
        PreferenceStore preferenceStore = presetContentAdapter.preferences;
        Intrinsics.checkNotNull(preferenceStore);
        // Written on every long press, whether or not a tooltip is shown; TAP_HOLD_TOOLTIP below
        // is written only when a visible tooltip gets hidden.
        preferenceStore.putBoolean("TAP_HOLD_TOOLTIP_CLICKED", true);

        Intrinsics.checkNotNullParameter(innerData, "dataBean");
        Intrinsics.checkNotNullParameter(itemViewHolder, "holder");

        // The preview's current drawable becomes the placeholder so the picture does not blank
        // while the original loads; an empty preview uses the loading drawable instead.
        Drawable loadingDrawable = ((AppCompatImageView) itemViewHolder.itemView.findViewById(R.id.image_preview)).getDrawable();


        if (loadingDrawable == null) {
            Activity activity = presetContentAdapter.activity;
            Intrinsics.checkNotNull(activity);
            loadingDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_loading_photo);
        }

        Activity activity = presetContentAdapter.activity;
        Intrinsics.checkNotNull(activity);
        RequestManager requestManager = Glide.with(activity);
        Intrinsics.checkNotNullParameter(innerData, "dataBean");

        // Stays empty when the item has no original image, and that empty string is what gets
        // loaded.
        String uri = "";
        if (innerData.getOriginal_image() != null) {
            OriginalImage originalImage = innerData.getOriginal_image();
            Intrinsics.checkNotNull(originalImage);

            String folderPath = originalImage.getFolder_path();
            OriginalImage originalImageForName = innerData.getOriginal_image();
            Intrinsics.checkNotNull(originalImageForName);

            // The folder path is joined to "70pc/" and the name with no separator added, so
            // folder_path needs a trailing slash; e.g. folder "p/" and name "a.jpg" give
            // "p/70pc/a.jpg".
            uri = folderPath + "70pc/" + originalImageForName.getName();
        }
        // The request targets the same preview view whose drawable served as placeholder.
        requestManager.load(uri).placeholder(loadingDrawable).diskCacheStrategy(d.b.a.k.n.i_2.c).b().
                into((AppCompatImageView) itemViewHolder.itemView.findViewById(R.id.image_preview));
        presetContentAdapter.selectedPosition = itemViewHolder.f();

        // Hide the tap-and-hold tooltip shown on the item at position 1 once a long press happened.
        RecyclerView recyclerView = presetContentAdapter.recyclerView;
        // A null recyclerView throws here, after the image request and stored position have
        // already been applied.
        Intrinsics.checkNotNull(recyclerView);
        // With any other layout manager the tooltip is not touched and TAP_HOLD_TOOLTIP stays
        // unset.
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            RecyclerView currentRecyclerView = presetContentAdapter.recyclerView;
            Intrinsics.checkNotNull(currentRecyclerView);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
            Intrinsics.checkNotNull(linearLayoutManager);
            View itemViewr = linearLayoutManager.t(1);
            // A null view from the layout manager means nothing is hidden or recorded.
            if(itemViewr != null) {
                Intrinsics.checkNotNullExpressionValue((ConstraintLayout) itemViewr.findViewById(R.id.layout_tooltip), "itemViewr.layout_tooltip");
                // Visibility 0 is View.VISIBLE, so only a shown tooltip is faded out and recorded;
                // a hidden or gone one is left as is.
                if (((ConstraintLayout) itemViewr.findViewById(R.id.layout_tooltip)).getVisibility() == 0) {
                    AppUtils appUtils = AppUtils.INSTANCE;
                    ConstraintLayout constraintLayout = (ConstraintLayout) itemViewr.findViewById(R.id.layout_tooltip);
                    Intrinsics.checkNotNullExpressionValue(constraintLayout, "itemViewr.layout_tooltip");
                    appUtils.fadeOutAndHide(constraintLayout);
                    PreferenceStore tooltipPreferences = presetContentAdapter.preferences;
                    Intrinsics.checkNotNull(tooltipPreferences);
                    tooltipPreferences.putBoolean("TAP_HOLD_TOOLTIP", true);
                }
            }

        }
        // Returning true consumes the long press so no click follows it.
        return true;
    }
}
