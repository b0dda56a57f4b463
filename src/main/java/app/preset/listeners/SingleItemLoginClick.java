/*
 * Acts on a tap on the single-item screen only while the device is offline. When connected, the
 * tap does nothing.
 */
package app.preset.listeners;

import android.content.Context;
import android.view.View;

import app.preset.util.AppUtils;
import com.vallavo.main.PresetSignleIItemDetailActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles a click on the single-item preset screen: when
 * {@code AppUtils.isNetworkConnected} reports false, it calls
 * {@link PresetSignleIItemDetailActivity#scheduleReload(boolean)} with {@code false}.
 */
public final class SingleItemLoginClick implements View.OnClickListener {
    /**
     * The connectivity check runs against this context, while scheduleReload is called on the
     * activity, so the two are held separately.
     */
    public final Context context;
    public final PresetSignleIItemDetailActivity activity;

    public SingleItemLoginClick(Context context,
                                PresetSignleIItemDetailActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Context context = this.context;
        PresetSignleIItemDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // There is no isClickAllowed guard here, so every offline tap calls scheduleReload again.
        if (!AppUtils.INSTANCE.isNetworkConnected(context)) {
            activity.scheduleReload(false);
        }
    }
}
