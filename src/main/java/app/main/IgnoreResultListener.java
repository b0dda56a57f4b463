package app.main;

/**
 * Shared instance; the result is passed only to Intrinsics.checkNotNullParameter and otherwise
 * unused.
 */
public final class IgnoreResultListener implements com.google.android.gms.tasks.OnCompleteListener<Void> {
    public static final IgnoreResultListener instance = new IgnoreResultListener();
    @Override public final void onComplete(com.google.android.gms.tasks.Task<Void> p) {
        int i = BaseAppActivity.CONSTANT_ZERO;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p, "$noName_0");
    }
}
