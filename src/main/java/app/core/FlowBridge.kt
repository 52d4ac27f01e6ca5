/*
 * Wraps a kotlinx Flow as an rxjava3 Observable, running one collecting coroutine per subscriber.
 * The flow's completion and errors become onComplete and onError. Disposing the subscription
 * cancels that coroutine.
 */
package app.core

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Hands a kotlinx Flow to rxjava3 code: each subscription collects the flow and emits its values.
 * Collection starts in the subscribing thread, so the current value of a state flow reaches
 * blockingFirst() at once. A null value (a state flow holding nothing) is not passed on: rxjava has no null.
 */
object FlowBridge {
    @JvmStatic
    fun <T : Any> toStream(flow: Flow<T>): Observable<T> = Observable.create { emitter ->
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val job = GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            // Unconfined dispatch with UNDISPATCHED start runs the collector on the subscriber's
            // thread until it first suspends, so a value that is already available arrives before
            // subscribe returns.
            try {
                flow.collect { value: T? -> if (value != null) emitter.onNext(value) }
                emitter.onComplete()
            } catch (e: Throwable) {
                // tryOnError drops the error once the subscriber has disposed, so it does not
                // reach rxjava's global error handler. A cancellation caused by disposal arrives
                // here as a CancellationException.
                emitter.tryOnError(e)
            }
        }
        // Without this, a disposed subscriber would leave the GlobalScope coroutine collecting a
        // flow that never ends, such as a state flow.
        emitter.setCancellable { job.cancel() }
    }
}
