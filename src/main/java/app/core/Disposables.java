package app.core;

/** Releases panels that may not exist. */
public final class Disposables {
    private Disposables() {
    }

    public static void dispose(Panel panel) {
        if (panel != null) panel.dispose();
    }
}
