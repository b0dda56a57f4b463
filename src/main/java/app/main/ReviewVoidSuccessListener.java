package app.main;

/**
 * Shared success listener for a task with a Void result; onSuccess takes no action.
 */
public final class ReviewVoidSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<Void> {
    public static final ReviewVoidSuccessListener instance = new ReviewVoidSuccessListener();
    @Override public final void onSuccess(Void obj) {
        Void aVoid = obj;
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
