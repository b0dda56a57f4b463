/*
 * Reports a tap to the content adapter's ContentActionListener as onItemStateChange, passing the
 * row position and the item's subcategory_paid value. The position and item are captured when the
 * listener is built, while the listener itself is read at click time.
 */
package app.preset.adapter;

import android.view.View;

import com.vallavo.pojo.UserDataModel;
import kotlin.jvm.internal.Intrinsics;

public final class UserPaidClickListener implements View.OnClickListener {
    public final int position;

    public UserPaidClickListener(ContentAdapter contentAdapter,int i,UserDataModel userDataModel)
    {
        this.adapter = contentAdapter;
        this.position = i;
        this.dataBean = userDataModel;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        UserDataModel userDataModel = this.dataBean;
        ContentAdapter contentAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(contentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(userDataModel, "$dataBean");
        ContentAdapter.ContentActionListener contentActionListener = contentAdapter.listener;
        if (contentActionListener != null) {
            // The paid value is read on each click, so changes made to the captured item object
            // after construction are seen.
            contentActionListener.onItemStateChange(position, userDataModel.getSubcategory_paid());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final  ContentAdapter adapter;

    public final  UserDataModel dataBean;
}
