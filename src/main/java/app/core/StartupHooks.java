/*
 * A static registry of callbacks. run calls them in the order they were added, each with the same
 * context.
 */
package app.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Work registered to run once the keyboard's data has started loading; run hands each hook the service. */
public final class StartupHooks {
    /**
     * CopyOnWriteArrayList lets hooks be added while run iterates; that iteration sees a snapshot
     * and skips the new hook.
     */
    public static final List<Consumer<Context>> HOOKS = new CopyOnWriteArrayList<>();

    private StartupHooks() {
    }

    public static void run(Context context) {
        for (Consumer<Context> hook : HOOKS) hook.accept(context);
    }
}
