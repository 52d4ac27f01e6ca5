/*
 * Single Runnable type whose kind selects one of three jobs on target. Kind 0 flushes an updatable
 * dictionary's binary file. Kind 1 is a TaskRunner worker loop that takes tasks until none remain,
 * timing and logging each one at FINE level. Any other kind handles a lost measurement service
 * connection by clearing the client's service and reconnecting. The cast of target depends on
 * kind, so a mismatched pair fails with ClassCastException.
 */
package app.core;

import android.content.ComponentName;

import com.android.inputmethod.latin.BinaryDictionary;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public TaskRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   // kind selects which job this runnable performs on its target
   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         // A null dictionary makes this job do nothing.
         BinaryDictionary dictionary = ((UpdatableDictionary)this.target).binaryDictionary;
         if (dictionary != null) {
            // Runs a garbage-collecting flush only when the dictionary reports it needs one;
            // otherwise a plain flush.
            if (dictionary.needsToRunGC(false)) {
               dictionary.flushWithGC();
            } else {
               dictionary.flush();
            }
         }
         return;
      case 1:
         // Leaves only through return, when no task is left, or by rethrowing a task failure, so
         // control never falls into the default case.
         while(true) {
            TaskRunner runner = (TaskRunner)this.target;
            Task task;
            synchronized(runner) {
               // Called while holding the runner's lock; null means there is nothing to run, and
               // the worker stops.
               task = runner.awaitTaskToRun();
            }

            if (task == null) {
               return;
            }

            Logger logger = ((TaskRunner)this.target).logger;
            TaskQueue queue = task.queue;
            NullChecks.checkNotNull(queue);
            TaskRunner taskRunner = (TaskRunner)this.target;
            // The FINE check is done once per task, so the start time and the finish or failure
            // logs all follow the same decision.
            boolean loggable = logger.isLoggable(Level.FINE);
            long startNanos;
            if (loggable) {
               TaskRunner.Backend backend = queue.taskRunner.backend;
               startNanos = System.nanoTime();
               TaskLogger.log(logger, task, queue, "starting");
            } else {
               // -1 marks that no timing was taken; it is read only when loggable is true.
               startNanos = -1L;
            }

            try {
               try {
                  TaskRunner.runTask(taskRunner, task);
               } catch (Throwable e) {
                  // keep the runner alive on another thread before the failure propagates
                  synchronized(taskRunner) {
                     // Before the failure leaves this thread, this same runnable is handed back to
                     // the backend, so a new worker keeps draining the queue.
                     taskRunner.backend.execute(taskRunner, this);
                  }
                  throw e;
               }
            } catch (Throwable e) {
               if (loggable) {
                  TaskRunner.Backend backend = queue.taskRunner.backend;
                  // Logs the failure with elapsed time, then rethrows so the error still surfaces
                  // on this thread.
                  TaskLogger.log(logger, task, queue, "failed a run in ".concat(TaskLogger.formatDuration(System.nanoTime() - startNanos)));
               }
               throw e;
            }

            if (loggable) {
               TaskRunner.Backend backend = queue.taskRunner.backend;
               TaskLogger.log(logger, task, queue, "finished run in ".concat(TaskLogger.formatDuration(System.nanoTime() - startNanos)));
            }
         }
      default:
         MeasurementServiceConnection connection = (MeasurementServiceConnection)this.target;
         MeasurementServiceClient client = connection.client;
         // Names the service component in the monitor's log entry.
         ComponentName name = new ComponentName(((MeasurementHost)connection.client.host).context, "com.google.android.gms.measurement.AppMeasurementService");
         client.checkOnWorkerThread();
         // Only an active service is cleared, logged and reconnected; if it is already null,
         // nothing happens.
         if (client.service != null) {
            client.service = null;
            client.getMonitor().verbose.log(name, "Disconnected from device MeasurementService");
            client.checkOnWorkerThread();
            client.reconnect();
         }
      }

   }
}
