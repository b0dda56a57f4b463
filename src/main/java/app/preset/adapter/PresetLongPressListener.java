package app.preset.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.text.util.PathBuilder;
import app.preset.util.AppUtils;
import app.preset.util.PreferenceStore;
import com.vallavo.datamodel.InnerData;
import com.vallavo.datamodel.OriginalImage;
import kotlin.jvm.internal.Intrinsics;

/**
 * Long press on a preset shows the original image until release, when PresetTouchListener restores
 * the preset image. It also retires the tap-and-hold tooltip.
 */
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
        RecyclerView.a0 viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(presetListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(innerData, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // Set first so the next ACTION_UP in PresetTouchListener reloads the preset image. That
        // listener clears the flag again.
        presetListAdapter.hasPendingHighlight = true;
        PreferenceStore prefs = presetListAdapter.prefs;
        Intrinsics.checkNotNull(prefs);
        // Stored on every long press, whether or not the tooltip is showing.
        prefs.putBoolean("TAP_HOLD_TOOLTIP_CLICKED", true);
        Intrinsics.checkNotNullParameter(innerData, "dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Drawable drawable = ((AppCompatImageView) viewHolder.b.findViewById(R.id.img_result)).getDrawable();
        // An empty image view falls back to preset_update_bg. The activity must be set, or this
        // throws.
        if (drawable == null) {
            Activity activity = presetListAdapter.activity;
            Intrinsics.checkNotNull(activity);
            Object compatState = c.i.c.a.a_4;
            drawable = c.i.c.a.c_2.b(activity, R.drawable.preset_update_bg);
        }
        Activity activity2 = presetListAdapter.activity;
        Intrinsics.checkNotNull(activity2);
        d.b.a.g_2 requestManager = d.b.a.b_2.d(activity2);
        Intrinsics.checkNotNullParameter(innerData, "dataBean");
        String imagePath;
        if (innerData.getOriginal_image() != null) {
            OriginalImage originalImage = innerData.getOriginal_image();
            Intrinsics.checkNotNull(originalImage);
            String folderPath = originalImage.getFolder_path();
            OriginalImage originalImage1 = innerData.getOriginal_image();
            Intrinsics.checkNotNull(originalImage1);
            imagePath = PathBuilder.join(folderPath, "70pc/", originalImage1.getName());
        } else {
            // Without an original image the path is empty.
            imagePath = "";
        }
        ((d.b.a.f_2) ((d.b.a.f_2) ((d.b.a.f_2) requestManager.k(imagePath).l(drawable)).f(d.b.a.k.n.i_2.c)).b())
                .B((AppCompatImageView) viewHolder.b.findViewById(R.id.img_result));
        // Taken from the pressed holder at press time, not from a position captured at bind time.
        presetListAdapter.selectedPosition = viewHolder.f();
        RecyclerView recyclerView = presetListAdapter.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        // Subclasses of LinearLayoutManager, such as GridLayoutManager, also pass. Any other
        // layout manager skips the tooltip handling.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            RecyclerView recyclerView2 = presetListAdapter.recyclerView;
            Intrinsics.checkNotNull(recyclerView2);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView2.getLayoutManager();
            Intrinsics.checkNotNull(layoutManager);
            View view2 = layoutManager.t(0);
            if (view2 != null) {
                View findViewById = (ConstraintLayout) view2.findViewById(R.id.layout_tooltip);
                Intrinsics.checkNotNullExpressionValue(findViewById, "itemViewr.layout_tooltip");
                // 0 is View.VISIBLE. TAP_HOLD_TOOLTIP is stored only when a visible tooltip is
                // actually hidden.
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
        // Consumes the long press so no click follows it.
        return true;
    }

    public final  PresetListAdapter adapter;

    public final InnerData dataBean;
}
