/*
 * Shared stateless singleton whose callback receives an Exception and discards it, so a failure
 * has no visible effect.
 */
package app.preset.listeners;

public final class MainInitFailureListener implements d.d.b.f.a.i.b_2 {
    public static final MainInitFailureListener INSTANCE = new MainInitFailureListener();

    @Override // d.d.b.f.a.i.b_2
    public final void b(Exception exc) {
        // Failure is ignored
    }
}
