package app.core;

import java.util.concurrent.Executor;

/** Written from LatinIME's calls (issue 3). */
public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
