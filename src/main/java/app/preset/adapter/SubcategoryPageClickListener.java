/*
 * Forwards a tap to the content adapter's PagingListener as onRangeChanged, with the row position
 * fixed at construction and the value 1. The listener is read from the adapter on each click.
 */
package app.preset.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SubcategoryPageClickListener implements View.OnClickListener {
    public final int position;

    public SubcategoryPageClickListener(PresetContentAdapter presetContentAdapter, int i)
    {
        this.adapter = presetContentAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view)
    {
        int position = this.position;
        PresetContentAdapter presetContentAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(presetContentAdapter, "this$0");
        PresetContentAdapter.PagingListener pagingListener = presetContentAdapter.pagingListener;
        if (pagingListener != null) {
            pagingListener.onRangeChanged(position, 1);
        } else {
            // A null pagingListener makes the click throw UninitializedPropertyAccessException
            // naming clickListener.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final PresetContentAdapter adapter;
}
