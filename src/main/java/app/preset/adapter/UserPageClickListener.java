/*
 * Forwards a tap to the content adapter's ContentActionListener as onItemAction, with the row
 * position fixed at construction and the value 1. The listener is read from the adapter each time.
 */
package app.preset.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class UserPageClickListener implements View.OnClickListener {
    public final int position;

    public UserPageClickListener(ContentAdapter contentAdapter,int i)
    {
        this.adapter = contentAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        ContentAdapter contentAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(contentAdapter, "this$0");
        ContentAdapter.ContentActionListener contentActionListener = contentAdapter.listener;
        if (contentActionListener != null) {
            contentActionListener.onItemAction(position, 1);
        } else {
            // If no listener is set, the tap throws UninitializedPropertyAccessException naming
            // clickListener.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final  ContentAdapter adapter;
}
