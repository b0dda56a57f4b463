/*
 * Ends the tap-and-hold preview on a preset row. On a finger-up event, and only while the
 * adapter's hasPendingHighlight flag is set, it clears the flag and loads the item's preset image
 * back into imgPreview. PresetLongPressListener sets that flag and shows the original image, so
 * together they show the original only while the finger is held. Other touch events pass through.
 */
package app.preset.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.app.Activity;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallavo.R;

import app.core.text.util.PathBuilder;
import com.vallavo.datamodel.InnerData;
import com.vallavo.datamodel.PresetImage;
import kotlin.jvm.internal.Intrinsics;

public final  class PresetTouchListener implements View.OnTouchListener {
    public final  PresetListAdapter.PresetViewHolder holder;

    public  PresetTouchListener(PresetListAdapter presetListAdapter,final InnerData innerData,final PresetListAdapter.PresetViewHolder presetViewHolder)
    {
        this.adapter =presetListAdapter;
        this.dataBean =innerData;
        this.holder =presetViewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PresetListAdapter presetListAdapter = this.adapter;
        InnerData innerData = this.dataBean;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(presetListAdapter, "this$0");
        Intrinsics.checkNotNullParameter(innerData, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // Action 1 is MotionEvent.ACTION_UP. The flag is cleared first, so later up events do
        // nothing until the next long press sets it again.
        if (motionEvent.getAction() == 1 && presetListAdapter.hasPendingHighlight) {
            presetListAdapter.hasPendingHighlight = false;
            Activity activity = presetListAdapter.activity;
            Intrinsics.checkNotNull(activity);
            Intrinsics.checkNotNullParameter(innerData, "dataBean");
            String imagePath;
            if (innerData.getPreset_image() != null) {
                PresetImage presetImage = innerData.getPreset_image();
                Intrinsics.checkNotNull(presetImage);
                String folderPath = presetImage.getFolder_path();
                PresetImage presetImage1 = innerData.getPreset_image();
                Intrinsics.checkNotNull(presetImage1);
                imagePath = PathBuilder.join(folderPath, "70pc/", presetImage1.getName());
            } else {
                // With no preset image, the empty string is passed to Glide.
                imagePath = "";
            }
            // Uses the same disk caching and no-animation settings as the long-press load, but
            // sets no placeholder.
            Glide.with(activity).load(imagePath).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                    .into((AppCompatImageView) viewHolder.itemView.findViewById(R.id.imgPreview));
        }
        // Returning false lets the view keep handling the event, so click and long-press detection
        // still work.
        return false;
    }

    public final  PresetListAdapter adapter;

    public final  InnerData dataBean;
}
