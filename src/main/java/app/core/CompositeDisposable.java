/*
 * Collects disposable tasks so they can all be disposed together, once. The volatile disposed flag
 * is read before taking the lock as a fast path and read again inside it, so add and remove never
 * touch the list once dispose has begun. After that point add disposes its argument at once and
 * remove reports false. The list is only created on the first add.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements DisposableTask, DisposableHolder {
    public volatile boolean disposed;
    public LinkedList disposables;

    @Override
    public final boolean add(DisposableTask disposable) {
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    LinkedList list = this.disposables;
                    if (list == null) {
                        list = new LinkedList();
                        this.disposables = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed, so a late task is disposed right
        // away instead of being kept; the caller gets false.
        disposable.dispose();
        return false;
    }

    @Override
    public final boolean removeAndDispose(DisposableTask disposable) {
        if (!remove(disposable)) return false;
        disposable.dispose();
        return true;
    }

    @Override
    public final boolean remove(DisposableTask disposable) {
        if (this.disposed) return false;
        synchronized (this) {
            if (!this.disposed) {
                LinkedList list = this.disposables;
                return list != null && list.remove(disposable);
            }
            return false;
        }
    }

    @Override
    public final void dispose() {
        if (this.disposed) return;
        List list;
        synchronized (this) {
            if (this.disposed) return;
            this.disposed = true;
            list = this.disposables;
            this.disposables = null;
        }
        if (list == null) return;
        List<Throwable> errors = null;
        // Every task is disposed even if earlier ones throw. Each failure is reported and
        // collected; afterwards one failure is rethrown wrapped, and two or more become a
        // CompositeException.
        for (Object item : list) {
            try {
                ((DisposableTask) item).dispose();
            } catch (Throwable t) {
                ErrorReporter.report(t);
                if (errors == null) errors = new ArrayList<>();
                errors.add(t);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) throw ExceptionWrapper.wrap(errors.get(0));
            throw new CompositeException(errors);
        }
    }
}
