package app.main;

import com.google.android.play.core.review.ReviewInfo;

/**
 * Stores the review request's result on the activity.
 */
public final class ReviewRequestCompleteListener implements d.d.b.f.a.i.a {
    public final BaseAppActivity activity;

    public ReviewRequestCompleteListener(BaseAppActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public final void a(d.d.b.f.a.i.p paramP) {
        BaseAppActivity baseActivity = this.activity;
        h.f.b.g_2.e(baseActivity, "this$0");
        h.f.b.g_2.e(paramP, "request");
        // reviewInfo is replaced only when paramP.h() is true; otherwise it keeps its previous
        // value.
        if (paramP.h()) {
            baseActivity.reviewInfo = (ReviewInfo) paramP.g();
        }
    }
}
