/*
 * Coroutine plumbing for background work. AppScope is a process-wide scope whose SupervisorJob
 * keeps one failed child from cancelling the others, and launchIn runs a Runnable on the IO
 * dispatcher. AsyncRunner launches a suspend block and treats a null start mode as the default.
 * ThemeReloadTask is such a block; it reads the keyboard theme again.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** The application-wide scope background tasks are launched in (lives as long as the process). */
object AppScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    val instance: CoroutineScope get() = this

    /**
     * Returns the Job so the caller can cancel or join the task.
     */
    fun launchIn(task: Runnable): Job = launch(Dispatchers.IO) { task.run() }
}

/** Launches a task in a scope on a given context; a null start means the default start. */
object AsyncRunner {
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart?,
        block: suspend (CoroutineScope) -> Unit,
        defaults: Int
    ): Job = scope.launch(context, start ?: CoroutineStart.DEFAULT, block)
}

/**
 * Re-reads the keyboard theme in the background after the theme changed (the view itself is
 * rebuilt by the caller on the main thread).
 */
class ThemeReloadTask(val context: android.content.Context, val force: Boolean, val completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        KeyboardTheme.fromContext(context)
    }
}
