/*
 * Ends the tap-and-hold preview on a user content row. On finger-up, and only while the adapter's
 * pendingScroll flag is set, it clears the flag and loads the path from getPresetImgPath_70() into
 * iv_preview. UserLongPressListener sets the flag and shows the original image. Other events are
 * left alone.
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

public final class UserTouchListener implements View.OnTouchListener {
    public final UserDataModel dataBean;

    public  UserTouchListener(ContentAdapter contentAdapter, UserDataModel userDataModel, ContentAdapter.ContentViewHolder contentViewHolder)
    {
        this.adapter = contentAdapter;
        this.dataBean = userDataModel;
        this.holder = contentViewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        ContentAdapter contentAdapter = this.adapter;
        UserDataModel userDataModel = this.dataBean;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(contentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(userDataModel, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // Action 1 is MotionEvent.ACTION_UP. The flag is cleared first, so only one up event per
        // long press reloads the image.
        if (motionEvent.getAction() == 1 && contentAdapter.pendingScroll) {
            contentAdapter.pendingScroll = false;
            Context context = contentAdapter.context;
            Intrinsics.checkNotNull(context);
            Glide.with(context).load(userDataModel.getPresetImgPath_70()).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                    .into((AppCompatImageView) viewHolder.itemView.findViewById(R.id.iv_preview));
        }
        // Returning false keeps normal click and long-press handling on the view working.
        return false;
    }

    public final  ContentAdapter adapter;

    public final  ContentAdapter.ContentViewHolder holder;
}
