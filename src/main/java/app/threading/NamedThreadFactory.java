/*
 * A thread factory for executors. Each thread comes from the default factory and runs its task
 * wrapped in PriorityRunnable with the default Android thread priority. Every thread gets the same
 * fixed name.
 */
package app.threading;

import android.os.Process;

import util.Checks;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Factory that sets the name of each thread it creates to the given name.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(final String name) {
        Checks.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        Thread t = defaultFactory.newThread(new PriorityRunnable(r, Process.THREAD_PRIORITY_DEFAULT));
        t.setName(name);
        return t;
    }
}
