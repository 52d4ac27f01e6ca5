/*
 * A shared Callable that hands back whatever Resources were stored in its public field, null until
 * that field is set.
 */
package app.core;

import android.content.res.Resources;

import java.util.concurrent.Callable;

/** Start-up task the service runs on its pool; resources is set before it is submitted. */
public final class ResourceLoader implements Callable<Resources> {
    public static final ResourceLoader INSTANCE = new ResourceLoader();
    public Resources resources;

    @Override
    public Resources call() {
        return resources;
    }
}
