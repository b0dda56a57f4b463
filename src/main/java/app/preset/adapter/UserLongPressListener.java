package app.preset.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavo.pojo.UserDataModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Long press on a user item shows the original image until release, when UserTouchListener
 * restores the preset image.
 */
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
        RecyclerView.a0 viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(contentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(userDataModel, "$dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // Set before loading so the next ACTION_UP in UserTouchListener knows to reload. That
        // listener clears the flag.
        contentAdapter.pendingScroll = true;
        Intrinsics.checkNotNullParameter(userDataModel, "dataBean");
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Drawable drawable = ((AppCompatImageView) viewHolder.b.findViewById(R.id.img_result)).getDrawable();
        // An empty image view falls back to preset_update_bg, which enters the same load chain the
        // current drawable would. The context must be set, or this throws.
        if (drawable == null) {
            Context context = contentAdapter.context;
            Intrinsics.checkNotNull(context);
            Object compatState = c.i.c.a.a_4;
            drawable = c.i.c.a.c_2.b(context, R.drawable.preset_update_bg);
        }
        Context context = contentAdapter.context;
        Intrinsics.checkNotNull(context);
        ((d.b.a.f_2) ((d.b.a.f_2) ((d.b.a.f_2) d.b.a.b_2.e(context).k(userDataModel.getOriginalImgPath_70()).l(drawable))
                .f(d.b.a.k.n.i_2.c)).b()).B((AppCompatImageView) viewHolder.b.findViewById(R.id.img_result));
        // Taken from the pressed holder at press time, not from a position captured at bind time.
        contentAdapter.scrollPosition = viewHolder.f();
        // Returning true consumes the long press, so no click is delivered for it.
        return true;
    }

    public final ContentAdapter adapter;

    public final UserDataModel dataBean;
}
