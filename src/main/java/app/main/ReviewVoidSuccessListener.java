package app.main;

/**
 * Shared instance for a result carrying no value; the Void is ignored.
 */
public final class ReviewVoidSuccessListener implements d.d.b.f.a.i.c_2 {
    public static final ReviewVoidSuccessListener instance = new ReviewVoidSuccessListener();
    @Override public final void a(Object obj) {
        Void aVoid = (Void) obj;
        int i = BaseAppActivity.CONSTANT_ZERO;
    }
}
