/*
 * Keeps executors in a static map keyed by name, so every caller using the same name shares one
 * worker thread and its queue.
 */
package com.android.inputmethod.latin.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** One single-thread scheduled executor per name, made on first use. */
public final class ExecutorUtils {
    private static final Map<String, ScheduledExecutorService> EXECUTORS = new HashMap<>();

    private ExecutorUtils() {}

    /**
     * Synchronized so that two first calls with one name cannot both create an executor; the
     * thread is a daemon named after the key.
     */
    public static synchronized ScheduledExecutorService getBackgroundExecutor(String name) {
        ScheduledExecutorService executor = EXECUTORS.get(name);
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            });
            EXECUTORS.put(name, executor);
        }
        return executor;
    }
}
