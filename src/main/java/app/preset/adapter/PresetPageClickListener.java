/*
 * Forwards a tap to the adapter's PresetListener as onRangeChanged, passing the row index fixed at
 * construction and the value 1. The listener is read from the adapter on each click.
 */
package app.preset.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PresetPageClickListener implements View.OnClickListener {
    public final int position;

    public PresetPageClickListener(PresetListAdapter presetListAdapter,int i)
    {
        this.adapter = presetListAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        PresetListAdapter presetListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(presetListAdapter, "this$0");
        PresetListAdapter.PresetListener presetListener = presetListAdapter.listener;
        if (presetListener != null) {
            presetListener.onRangeChanged(position, 1);
        } else {
            // An unset listener throws UninitializedPropertyAccessException naming clickListener,
            // so the adapter needs one before rows are tapped.
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }

    public final  PresetListAdapter adapter;
}
