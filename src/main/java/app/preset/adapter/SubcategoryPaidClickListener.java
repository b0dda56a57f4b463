/*
 * Forwards a tap to the content adapter's PagingListener as onRangeInserted. It passes the row
 * position, the value 2 and the adapter's contentType, which is read at click time rather than
 * captured.
 */
package app.preset.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SubcategoryPaidClickListener implements View.OnClickListener {
    public final int position;

    public SubcategoryPaidClickListener(PresetContentAdapter presetContentAdapter,int i)
    {
        this.adapter = presetContentAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        PresetContentAdapter presetContentAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(presetContentAdapter, "this$0");
        PresetContentAdapter.PagingListener pagingListener = presetContentAdapter.pagingListener;
        if (pagingListener != null) {
            pagingListener.onRangeInserted(position, 2, presetContentAdapter.contentType);
        } else {
            // Without a pagingListener, the click throws UninitializedPropertyAccessException
            // naming clickListener.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final PresetContentAdapter adapter;
}
