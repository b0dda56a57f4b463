package app.main;

import com.google.android.play.core.review.ReviewInfo;

/**
 * Shared success listener that receives a ReviewInfo and does nothing with it, so the result is
 * dropped.
 */
public final class ReviewSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<ReviewInfo> {
    public static final ReviewSuccessListener instance = new ReviewSuccessListener();
    @Override public final void onSuccess(ReviewInfo obj) {
        ReviewInfo reviewInfo = obj;
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
