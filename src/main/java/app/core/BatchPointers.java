package app.core;

/** The touch points of a gesture (batch input), handed along with the typed word. */
public final class BatchPointers {
}
