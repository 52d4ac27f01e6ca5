/*
 * Turns the window library's layout updates into a cold flow and runs a job that collects it.
 * LayoutInfoSource.Producer is the callbackFlow body. CallbackFlowBuilder adds a buffer and a
 * dispatcher, which ExecutorDispatchers can build from an executor. LayoutCollectTask is the
 * coroutine body that passes each WindowLayoutInfo to an Rx Consumer. Nothing runs until the flow
 * is collected, and the producer ends only when the collecting job is cancelled.
 */
package app.core

import android.app.Activity
import android.content.Context
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

// The window-layout plumbing LatinIME starts when input starts: the tracker's layout updates
// (fold posture) are collected on the main thread and handed to the keyboard switcher.

/** The collector job LatinIME keeps per switcher (cancelled in onDestroy). */
typealias BackgroundJob = kotlinx.coroutines.Job

/**
 * callbackFlow requires its block to end in awaitClose. A block that returns without it fails the
 * flow with IllegalStateException, so the non-activity path still suspends there.
 */
object LayoutInfoSource {
    /**
     * The body of the layout flow: forwards the tracker's layout infos. The tracker of this
     * window library serves activities only, so a plain service context sends nothing and the
     * flow just stays open until it is cancelled.
     */
    @Suppress("UNUSED_PARAMETER")
    fun Producer(tracker: WindowInfoTracker, context: Context, unused: Any?): suspend ProducerScope<WindowLayoutInfo>.() -> Unit = {
        if (context is Activity) {
            // collect suspends until the tracker's flow ends or this producer is cancelled, so
            // awaitClose is reached only after that. send waits whenever the buffer chosen in
            // CallbackFlowBuilder is full and its overflow policy is to suspend.
            tracker.windowLayoutInfo(context).collect { send(it) }
        }
        awaitClose()
    }
}

/** A callback flow over block, buffered as asked and run in context. */
fun <T> CallbackFlowBuilder(
    block: suspend ProducerScope<T>.() -> Unit, context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow
): Flow<T> = callbackFlow(block).buffer(capacity, onBufferOverflow).flowOn(context)

object FlowOps {
    // Only the upstream operators change context; values are still received in the collector's own
    // context.
    fun <T> flowOn(flow: Flow<T>, context: CoroutineContext): Flow<T> = flow.flowOn(context)
}

object ExecutorDispatchers {
    /**
     * Each call makes a new dispatcher wrapper, and work runs on whatever threads the executor
     * uses; for example, a main-thread executor keeps collection on the main thread.
     */
    fun from(executor: Executor): CoroutineContext = executor.asCoroutineDispatcher()
}

/** The job that hands every layout info of flow to the switcher. */
@Suppress("UNUSED_PARAMETER")
fun LayoutCollectTask(flow: Flow<WindowLayoutInfo>, switcher: Consumer<Any>, unused: Any?): suspend CoroutineScope.() -> Unit = {
    flow.collect { switcher.accept(it) }
}
