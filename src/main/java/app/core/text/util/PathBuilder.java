package app.core.text.util;

import app.preset.util.PreferenceStore;

/**
 * Builds preference keys and image paths by plain concatenation.
 */
public final class PathBuilder {
    private PathBuilder() {
    }

    /** A builder that starts with the key's prefix; the store is where the key is used. */
    public static StringBuilder newBuilder(PreferenceStore prefs, String prefix) {
        return new StringBuilder(prefix);
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
