/*
 * On a long press of a saved item, swaps its list image to the item's original image and leaves
 * state on the SavedAdapter for undoing that. It sets scrollPending, which ImageTouchListener
 * checks when the touch ends to load the preset image back, and stores the holder's adapter
 * position in scrollPosition. Both listeners share the adapter's fields and the same ivList view,
 * so the long press must come before the release for the swap back to happen.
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

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final SavedAdapter adapter;
    public final UserDataModel dataBean;
    public final RecyclerView.ViewHolder holder;

    public ImageLongClickListener(SavedAdapter savedAdapter, UserDataModel userDataModel, RecyclerView.ViewHolder viewHolder) {
        this.adapter = savedAdapter;
        this.dataBean = userDataModel;
        this.holder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        SavedAdapter savedAdapter = this.adapter;
        UserDataModel userDataModel = this.dataBean;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(savedAdapter, "this$0");
        Intrinsics.checkNotNullParameter(userDataModel, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");

        savedAdapter.scrollPending = true;
        SavedAdapter.SavedViewHolder savedViewHolder = (SavedAdapter.SavedViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(userDataModel, "dataBean");
        Intrinsics.checkNotNullParameter(savedViewHolder, "holder");

        // The picture already shown serves as placeholder, so the view keeps it while the original
        // loads instead of going blank; only an empty view falls back to the loading drawable.
        Drawable loadingDrawable = ((AppCompatImageView) savedViewHolder.itemView.findViewById(R.id.ivList)).getDrawable();
        if (loadingDrawable == null) {
            Context context = savedAdapter.context;
            Intrinsics.checkNotNull(context);
            // A null context throws at checkNotNull, after scrollPending has already been set to
            // true.
            loadingDrawable = ContextCompat.getDrawable(context, R.drawable.ic_loading_photo);
        }

        Context context = savedAdapter.context;
        Intrinsics.checkNotNull(context);
        // DATA disk caching keeps the fetched source data, so later long presses on the same item
        // can read the original from disk.
        Glide.with(context).load(userDataModel.getOriginal_uri()).placeholder(loadingDrawable).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().
                into((AppCompatImageView) savedViewHolder.itemView.findViewById(R.id.ivList));


        // getAdapterPosition returns NO_POSITION (-1) while the holder is being rebound or
        // removed, and that value is stored unchanged.
        savedAdapter.scrollPosition = savedViewHolder.getAdapterPosition();
        // Returning true consumes the long press, so no click is delivered for the same gesture.
        return true;
    }
}
