package app.core;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The scheduler background streams subscribe on (rxjava's io pool). */
public final class BackgroundSchedulers {
    public static final Scheduler DEFAULT = Schedulers.io();

    private BackgroundSchedulers() {
    }
}
