/*
 * Iterator whose hasNext may suspend through a continuation before next returns the element.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface SuspendingIterator<E> {
    Object hasNext(ContinuationImpl continuation);

    E next();
}
