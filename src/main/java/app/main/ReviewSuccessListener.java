package app.main;

import com.google.android.play.core.review.ReviewInfo;

/**
 * Shared stateless instance; the ReviewInfo result is cast and otherwise ignored.
 */
public final class ReviewSuccessListener implements d.d.b.f.a.i.c_2 {
    public static final ReviewSuccessListener instance = new ReviewSuccessListener();
    @Override public final void a(Object obj) {
        ReviewInfo reviewInfo = (ReviewInfo) obj;
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
