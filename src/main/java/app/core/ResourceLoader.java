package app.core;

import android.content.res.Resources;
import java.util.concurrent.Callable;

/** Written from LatinIME's calls (issue 3). */
public final class ResourceLoader implements Callable<Resources> {
    public static final ResourceLoader INSTANCE = new ResourceLoader();
    public Resources resources;

    @Override
    public Resources call() {
        return resources;
    }
}
