package app.core;

/** Written from LatinIME's calls (issue 3). */
public final class Tasks {
    private Tasks() {
    }

    public static void cancel(Panel panel) {
        if (panel != null && !panel.isDisposed()) panel.dispose();
    }
}
