package app.main;

/**
 * Shared instance; failures delivered here are dropped without logging.
 */
public final class ReviewErrorIgnoreListener implements d.d.b.f.a.i.b_2 {
    public static final ReviewErrorIgnoreListener instance = new ReviewErrorIgnoreListener();
    @Override public final void b(Exception e) {
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
