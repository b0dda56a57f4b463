package app.preset.listeners;

import com.vallavo.main.PresetSignleIItemDetailActivity;

/**
 * Carries a result string so it can be posted and run later; the string reaches shareFile
 * unchanged.
 */
public final class DetailResultRunnable implements Runnable {
    public final PresetSignleIItemDetailActivity activity;

    public final String result;

    public DetailResultRunnable(PresetSignleIItemDetailActivity presetSignleIItemDetailActivity, String str) {
        this.activity = presetSignleIItemDetailActivity;
        this.result = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PresetSignleIItemDetailActivity activity = this.activity;
        String result = this.result;
        activity.shareFile(result);
    }
}
