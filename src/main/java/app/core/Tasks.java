package app.core;

/** Cancels a subscription LatinIME holds, unless it is already cancelled. */
public final class Tasks {
    private Tasks() {
    }

    public static void cancel(Panel panel) {
        if (panel != null && !panel.isDisposed()) panel.dispose();
    }
}
