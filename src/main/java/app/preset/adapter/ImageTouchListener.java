/*
 * Touch listener for a saved item's image that ends the preview started by ImageLongClickListener:
 * when the adapter's scrollPending flag is set and a touch ends, it clears the flag and loads the
 * item's preset image into the same view.
 */
package app.preset.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallavo.R;
import com.vallavo.pojo.UserDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class ImageTouchListener implements View.OnTouchListener {
    public final SavedAdapter adapter;
    public final UserDataModel dataBean;
    public final RecyclerView.ViewHolder holder;

    public ImageTouchListener(SavedAdapter savedAdapter, UserDataModel userDataModel, RecyclerView.ViewHolder viewHolder) {
        this.adapter = savedAdapter;
        this.dataBean = userDataModel;
        this.holder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SavedAdapter savedAdapter = this.adapter;
        UserDataModel userDataModel = this.dataBean;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(savedAdapter, "this$0");
        Intrinsics.checkNotNullParameter(userDataModel, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // On release after a long press, switch the preview back to the preset image.
        if (motionEvent.getAction() == 1 && savedAdapter.scrollPending) {
            // Clearing the flag first means later releases with no new long press leave the image
            // alone.
            savedAdapter.scrollPending = false;
            Context context = savedAdapter.context;
            Intrinsics.checkNotNull(context);
            // No placeholder is given here, so the request starts from whatever the long press
            // left in the view.
            Glide.with(context).load(userDataModel.getPreset_uri()).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().
                    into((AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivList));
        }
        // Returning false leaves the event unconsumed, so the view still receives it and can
        // detect long presses and clicks as usual.
        return false;
    }
}
