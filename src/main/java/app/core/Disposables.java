package app.core;

/** Written from LatinIME's calls (issue 3). */
public final class Disposables {
    private Disposables() {
    }

    public static void dispose(Panel panel) {
        if (panel != null) panel.dispose();
    }
}
