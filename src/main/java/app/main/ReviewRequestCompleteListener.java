/*
 * Completion listener for a ReviewInfo request that stores the request's result on the activity
 * through setReviewInfo.
 */
package app.main;

import com.google.android.play.core.review.ReviewInfo;

public final class ReviewRequestCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<ReviewInfo> {
    public final BaseAppActivity activity;

    public ReviewRequestCompleteListener(BaseAppActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<ReviewInfo> paramP) {
        BaseAppActivity baseActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseActivity, "this$0");
        // The task must be non-null; its result is read only after isSuccessful, because getResult
        // on a failed task throws.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(paramP, "request");
        // reviewInfo is replaced only when the request succeeded; otherwise it keeps its previous
        // value.
        if (paramP.isSuccessful()) {
            baseActivity.setReviewInfo(paramP.getResult());
        }
    }
}
