/*
 * Passes on only the items that satisfy the predicate. Subscribing wraps the downstream observer
 * in a FilterObserver and subscribes that wrapper to the source. The same predicate also screens
 * values drained through poll.
 */
package app.core;

public final class ObservableFilter<T> extends ObservableSource<T, T> {
    public final Predicate predicate;

    public ObservableFilter(Upstream source, Predicate predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public final void subscribeActual(Observer<? super T> observer) {
        ObservableFilter.FilterObserver<T> observer1 = new ObservableFilter.FilterObserver<>(observer, this.predicate);
        this.source.subscribe(observer1);
    }

    public static final class FilterObserver<T> extends BaseFilterObserver<T, T> {
        public final Predicate predicate;

        public FilterObserver(Observer observer, Predicate predicate) {
            super(observer);
            this.predicate = predicate;
        }

        @Override
        public final void onNext(T t) {
            Observer<? super T> actual = this.actual;
            try {
                if (!this.predicate.test(t)) {
                    return;
                }
            } catch(Throwable e) {
                // A throwing predicate ends the stream. Fatal errors are rethrown, and otherwise
                // the upstream is disposed before onError, so no later items arrive.
                Exceptions.throwIfFatal(e);
                this.upstream.dispose();
                this.onError(e);
                return;
            }
            actual.onNext(t);
        }

        @Override
        public final int requestFusion(int mode) {
            // Returns 0 whatever mode is requested.
            return 0;
        }

        @Override
        public final T poll() throws Exception {
            Object value;
            // Skips queued values that fail the predicate. A null value means the queue is empty
            // and is returned as is. Unlike in onNext, an exception from the predicate propagates
            // out of poll.
            do {
                value = this.queue.poll();
            }
            while(value != null && !this.predicate.test(((T) value)));
            return (T) value;
        }
    }
}
