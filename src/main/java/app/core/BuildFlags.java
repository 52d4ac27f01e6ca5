package app.core;


/** Written from LatinIME's calls (issue 3). */
public final class BuildFlags {
    public static final boolean DEBUG_ENABLED = false;

    private BuildFlags() {
    }
}
