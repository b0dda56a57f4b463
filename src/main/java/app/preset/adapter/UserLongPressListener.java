/*
 * Starts the tap-and-hold preview on a user content row. It sets the adapter's pendingScroll flag
 * and loads the path from getOriginalImgPath_70() into iv_preview, with the current picture as
 * placeholder. It also stores the row's adapter position as scrollPosition. UserTouchListener
 * clears the flag on finger-up and loads the preset image back.
 */
package app.preset.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallavo.R;

import com.vallavo.pojo.UserDataModel;
import kotlin.jvm.internal.Intrinsics;

public final class UserLongPressListener implements View.OnLongClickListener {
    public final ContentAdapter.ContentViewHolder holder;

    public UserLongPressListener(ContentAdapter contentAdapter, UserDataModel userDataModel, ContentAdapter.ContentViewHolder contentViewHolder)
    {
        this.adapter = contentAdapter;
        this.dataBean = userDataModel;
        this.holder = contentViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ContentAdapter contentAdapter = this.adapter;
        UserDataModel userDataModel = this.dataBean;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(contentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(userDataModel, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // Must be set before the finger lifts, so that UserTouchListener restores the preset
        // image.
        contentAdapter.pendingScroll = true;
        Intrinsics.checkNotNullParameter(userDataModel, "dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Drawable drawable = ((AppCompatImageView) viewHolder.itemView.findViewById(R.id.iv_preview)).getDrawable();
        // An empty preview falls back to preset_update_bg as the placeholder while the original
        // image loads.
        if (drawable == null) {
            Context context = contentAdapter.context;
            Intrinsics.checkNotNull(context);
            drawable = ContextCompat.getDrawable(context, R.drawable.preset_update_bg);
        }
        Context context = contentAdapter.context;
        Intrinsics.checkNotNull(context);
        Glide.with(context).load(userDataModel.getOriginalImgPath_70()).placeholder(drawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into((AppCompatImageView) viewHolder.itemView.findViewById(R.id.iv_preview));
        // getAdapterPosition may be NO_POSITION (-1) during a rebind or removal; it is stored
        // unchanged.
        contentAdapter.scrollPosition = viewHolder.getAdapterPosition();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public final ContentAdapter adapter;

    public final UserDataModel dataBean;
}
