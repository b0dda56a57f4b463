/*
 * Defers sharing a preset file. The result string captured at construction is passed to
 * PresetDetailActivity.sharePresetFile when the runnable runs. A null result is only caught at
 * that point, by the parameter check, not when the runnable is built.
 */
package app.preset.listeners;

import com.vallavo.main.PresetDetailActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PresetDetailResultRunnable implements Runnable {
    public final PresetDetailActivity presetDetailActivity;
    public final String result;

    @Override
    public final void run() {
        PresetDetailActivity presetDetailActivity = this.presetDetailActivity;
        String str = this.result;
        int i = PresetDetailActivity.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(presetDetailActivity, "this$0");
        Intrinsics.checkNotNullParameter(str, "$result");
        presetDetailActivity.sharePresetFile(str);
    }

    public PresetDetailResultRunnable(PresetDetailActivity presetDetailActivity, String str) {
        this.presetDetailActivity = presetDetailActivity;
        this.result = str;
    }
}
