/*
 * Wraps a task so that the thread running it first switches to the given priority.
 */
package app.threading;

import android.os.Process;

/**
 * Runnable handed to the default thread factory: sets the running thread's priority (an
 * android.os.Process priority, 0 = default), then runs the task.
 */
public class PriorityRunnable implements Runnable {
    private final Runnable task;
    private final int priority;

    public PriorityRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run() {
        // Nothing restores the old priority, so it stays on the thread after the task returns.
        Process.setThreadPriority(priority);
        task.run();
    }
}
