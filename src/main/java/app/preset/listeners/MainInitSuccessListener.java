/*
 * Shared stateless singleton whose callback receives a result object and ignores it, so success
 * triggers no action.
 */
package app.preset.listeners;

public final class MainInitSuccessListener implements d.d.b.f.a.i.a {
    public static final MainInitSuccessListener INSTANCE = new MainInitSuccessListener();

    @Override // d.d.b.f.a.i.a
    public final void a(d.d.b.f.a.i.p result) {
        // Result is not used
    }
}
