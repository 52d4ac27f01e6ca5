/*
 * Builds a fetch handler from the given dependencies and keeps it alongside the config settings
 * and the executor. The listeners set is created empty here, and that same instance is passed to
 * the handler's constructor, so the field and that argument are one object.
 */
package app.core;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.concurrent.ScheduledExecutorService;

public final class RemoteConfigHolder {
    public final ConfigSettings configSettings;
    public final com.google.firebase.remoteconfig.internal.RLBMSWX fetchHandler;
    public final LinkedHashSet listeners;
    public final ScheduledExecutorService executor;

    public RemoteConfigHolder(InstallationsApi installations, ConfigSettings identifier,
                              com.google.firebase.remoteconfig.internal.EGHVABX keyLoader, Clock clock, Context context, com.google.firebase.remoteconfig.internal.AZEVNND numResults, ScheduledExecutorService executor) {
        // LinkedHashSet keeps listeners in insertion order and drops duplicates.
        LinkedHashSet handlers = new LinkedHashSet<>();
        this.listeners = handlers;
        this.fetchHandler = new com.google.firebase.remoteconfig.internal.RLBMSWX(installations, identifier, keyLoader, clock, context, handlers, numResults, executor);
        this.configSettings = identifier;
        this.executor = executor;
    }
}
