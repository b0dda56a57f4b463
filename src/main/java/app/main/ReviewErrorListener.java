package app.main;

/**
 * Shared instance that receives the failure exception and discards it.
 */
public final class ReviewErrorListener implements d.d.b.f.a.i.b_2 {
    public static final ReviewErrorListener instance = new ReviewErrorListener();
    @Override public final void b(Exception e) {
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
