package app.main;

/**
 * Shared instance; the result is passed only to h.f.b.g_2.e and otherwise unused.
 */
public final class IgnoreResultListener implements d.d.b.f.a.i.a {
    public static final IgnoreResultListener instance = new IgnoreResultListener();
    @Override public final void a(d.d.b.f.a.i.p p) {
        int i = BaseAppActivity.CONSTANT_ZERO;
        h.f.b.g_2.e(p, "$noName_0");
    }
}
