/*
 * Declares queries and controls for a task's paused, running and ended states.
 */
package app.core;

public interface TaskRunner {

     boolean isPaused();

     void pause();

     boolean isEnded();

     void stop();

     void clear();

     boolean isRunning();
}
