/*
 * Starts the tap-and-hold preview on a preset row. A long press sets the adapter's
 * hasPendingHighlight flag, records that the hold tooltip was used, and shows the item's original
 * image in imgPreview, with the current picture as placeholder. It also stores the row's adapter
 * position as selectedPosition. PresetTouchListener clears that flag on finger-up and loads the
 * preset image back.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallavo.R;

import app.core.text.util.PathBuilder;
import app.preset.util.AppUtils;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import com.vallavo.datamodel.OriginalImage;
import kotlin.jvm.internal.Intrinsics;

public final class PresetLongPressListener implements View.OnLongClickListener {
    public final PresetListAdapter.PresetViewHolder holder;

    public PresetLongPressListener(PresetListAdapter presetListAdapter, InnerData innerData, PresetListAdapter.PresetViewHolder presetViewHolder)
    {
        this.adapter = presetListAdapter;
        this.dataBean = innerData;
        this.holder = presetViewHolder;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        PresetListAdapter presetListAdapter = this.adapter;
        InnerData innerData = this.dataBean;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(presetListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(innerData, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // This is set before anything else, so a finger-up after this long press finds it and
        // restores the preset image.
        presetListAdapter.hasPendingHighlight = true;
        PreferenceStore prefs = presetListAdapter.prefs;
        Intrinsics.checkNotNull(prefs);
        // Stored on every long press, whether or not the tooltip is visible.
        prefs.putBoolean("TAP_HOLD_TOOLTIP_CLICKED", true);
        Intrinsics.checkNotNullParameter(innerData, "dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Drawable drawable = ((AppCompatImageView) viewHolder.itemView.findViewById(R.id.imgPreview)).getDrawable();
        // If the preview has no drawable yet, preset_update_bg becomes the placeholder shown until
        // the original image arrives.
        if (drawable == null) {
            Activity activity = presetListAdapter.activity;
            Intrinsics.checkNotNull(activity);
            drawable = ContextCompat.getDrawable(activity, R.drawable.preset_update_bg);
        }
        Activity activity2 = presetListAdapter.activity;
        Intrinsics.checkNotNull(activity2);
        Intrinsics.checkNotNullParameter(innerData, "dataBean");
        String imagePath;
        if (innerData.getOriginal_image() != null) {
            OriginalImage originalImage = innerData.getOriginal_image();
            Intrinsics.checkNotNull(originalImage);
            String folderPath = originalImage.getFolder_path();
            OriginalImage originalImage1 = innerData.getOriginal_image();
            Intrinsics.checkNotNull(originalImage1);
            // The path is built as in PresetTouchListener, but from the original image; with no
            // original image, the empty string is passed to Glide.
            imagePath = PathBuilder.join(folderPath, "70pc/", originalImage1.getName());
        } else {
            imagePath = "";
        }
        Glide.with(activity2).load(imagePath).placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                .into((AppCompatImageView) viewHolder.itemView.findViewById(R.id.imgPreview));
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being rebound
        // or removed; that value is stored as is.
        presetListAdapter.selectedPosition = viewHolder.getAdapterPosition();
        RecyclerView recyclerView = presetListAdapter.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        // Only a LinearLayoutManager is handled; any other manager skips the tooltip step, but the
        // press still counts as handled.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            RecyclerView recyclerView2 = presetListAdapter.recyclerView;
            Intrinsics.checkNotNull(recyclerView2);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView2.getLayoutManager();
            Intrinsics.checkNotNull(layoutManager);
            // findViewByPosition returns null when adapter position 0 is not laid out, for example
            // when it is scrolled off screen; the tooltip is then left alone.
            View view2 = layoutManager.findViewByPosition(0);
            if (view2 != null) {
                View findViewById = (ConstraintLayout) view2.findViewById(R.id.layout_tooltip);
                Intrinsics.checkNotNullExpressionValue(findViewById, "itemViewr.layout_tooltip");
                // Visibility 0 is View.VISIBLE. Only then is the tooltip faded out and
                // TAP_HOLD_TOOLTIP stored, so a hidden tooltip leaves that preference unchanged.
                if (findViewById.getVisibility() == 0) {
                    AppUtils appUtils = AppUtils.INSTANCE;
                    ConstraintLayout findViewById2 = (ConstraintLayout) view2.findViewById(R.id.layout_tooltip);
                    Intrinsics.checkNotNullExpressionValue(findViewById2, "itemViewr.layout_tooltip");
                    AppUtils.fadeOutAndHide(findViewById2);
                    PreferenceStore prefs2 = presetListAdapter.prefs;
                    Intrinsics.checkNotNull(prefs2);
                    prefs2.putBoolean("TAP_HOLD_TOOLTIP", true);
                }
            }
        }
        // Returning true consumes the long press, so no click fires for the same gesture.
        return true;
    }

    public final  PresetListAdapter adapter;

    public final InnerData dataBean;
}
