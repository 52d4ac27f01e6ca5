/*
 * Feature switches. FLAGS is the shared instance with completions on; the public constructor can
 * build other settings.
 */
package app.core;

/** Feature switches of the keyboard. */
public final class FeatureFlags {
    public static final FeatureFlags FLAGS = new FeatureFlags(true);

    /** Whether the editor's own completions are shown in the candidate strip. */
    public final boolean completionsEnabled;

    public FeatureFlags(boolean completionsEnabled) {
        this.completionsEnabled = completionsEnabled;
    }
}
