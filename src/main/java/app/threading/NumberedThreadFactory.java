package app.threading;

import android.os.Process;

import util.Checks;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory that adds a number to the name of each thread it creates. The numbering starts from zero and is increased
 * by one for each new thread. The name has the form "name[1]".
 */
public class NumberedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger();
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NumberedThreadFactory(final String name) {
        Checks.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public final Thread newThread(final Runnable r) {

        Thread t = defaultFactory.newThread(new PriorityRunnable(r, Process.THREAD_PRIORITY_DEFAULT));
        // getAndIncrement gives each call a distinct number even under concurrent creation. The
        // first thread is name[0]. Past Integer.MAX_VALUE the counter wraps negative.
        int i = counter.getAndIncrement();
        t.setName(name + "[" + i + "]");
        return t;

    }
}
