/*
 * Shared failure listener whose onFailure ignores the exception, so a failed task ends without any
 * action.
 */
package app.main;

public final class ReviewErrorIgnoreListener implements com.google.android.gms.tasks.OnFailureListener {
    public static final ReviewErrorIgnoreListener instance = new ReviewErrorIgnoreListener();
    @Override public final void onFailure(Exception e) {
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
