package app.core;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher background jobs (clipboard, theme reload) run on: the IO pool. */
public final class BackgroundDispatcher {
    public static final CoroutineDispatcher io = Dispatchers.getIO();

    private BackgroundDispatcher() {
    }
}
