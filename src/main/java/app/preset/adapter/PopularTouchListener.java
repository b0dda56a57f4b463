/*
 * Acts on the end of a pending touch gesture on a result row. On a finger-up event, and only while
 * the adapter's selectionPending flag is set, it clears the flag and builds the item's preset
 * image path. It then passes that path through the d.b.a call chain, which ends on the holder's
 * img_result view. Because onTouch returns false, other events pass through.
 */
package app.preset.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.core.text.util.PathBuilder;
import com.vallavo.R;
import com.vallavo.datamodel.InnerData;
import com.vallavo.datamodel.PresetImage;
import kotlin.jvm.internal.Intrinsics;

public final  class PopularTouchListener implements View.OnTouchListener {
    public final  InnerData dataBean;

    public  PopularTouchListener(PresetContentAdapter presetContentAdapter,InnerData innerData,PresetContentAdapter.ItemViewHolder itemViewHolder)
    {
        this.adapter =presetContentAdapter;
        this.dataBean =innerData;
        this.holder =itemViewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        PresetContentAdapter presetContentAdapter = this.adapter;
        InnerData innerData = this.dataBean;
        RecyclerView.a0 itemViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(presetContentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(innerData, "$dataBean");
        Intrinsics.checkNotNullParameter(itemViewHolder, "$holder");
        // Action 1 is MotionEvent.ACTION_UP. The flag is cleared first, so only the first up event
        // after it is set does this work.
        if (motionEvent.getAction() == 1 && presetContentAdapter.selectionPending) {
            presetContentAdapter.selectionPending = false;
            d.b.a.g_2 requestManager = d.b.a.b_2.d(presetContentAdapter.activity);
            String imagePath;
            if (innerData.getPreset_image() != null) {
                PresetImage presetImage = innerData.getPreset_image();
                Intrinsics.checkNotNull(presetImage);
                String folderPath = presetImage.getFolder_path();
                PresetImage presetImage1 = innerData.getPreset_image();
                Intrinsics.checkNotNull(presetImage1);
                imagePath = PathBuilder.join(folderPath, "70pc/", presetImage1.getName());
            } else {
                // With no preset image, the empty string is passed on and the call chain still
                // runs with it.
                imagePath = "";
            }
            ((d.b.a.f_2) ((d.b.a.f_2) requestManager.k(imagePath).f(d.b.a.k.n.i_2.c)).b())
                    .B((AppCompatImageView) itemViewHolder.b.findViewById(R.id.img_result));
        }
        // Returning false leaves the event to the view's other handlers, such as click and
        // long-press.
        return false;
    }

    public final  PresetContentAdapter.ItemViewHolder holder;

    public final  PresetContentAdapter adapter;
}
