package app.main;

/**
 * Shared failure listener; onFailure takes no action with the exception it receives.
 */
public final class ReviewErrorListener implements com.google.android.gms.tasks.OnFailureListener {
    public static final ReviewErrorListener instance = new ReviewErrorListener();
    @Override public final void onFailure(Exception e) {
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
