/*
 * Pins the naming rules of two thread factories. NamedThreadFactory gives every thread the same
 * fixed name, and NumberedThreadFactory appends a bracketed counter that starts at 0. Both refuse
 * a null name with NullPointerException.
 */
package app.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadFactoryTest {
    @Test
    public void namedFactoryGivesEveryThreadTheSameName() throws Exception {
        NamedThreadFactory f = new NamedThreadFactory("sync");
        AtomicBoolean ran = new AtomicBoolean();
        Thread a = f.newThread(() -> ran.set(true));
        assertEquals("sync", a.getName());
        assertEquals("sync", f.newThread(() -> { }).getName());
        // Running the thread proves the factory wraps the runnable it was given.
        a.start();
        a.join();
        assertTrue(ran.get());
    }

    @Test
    public void numberedFactoryNumbersThreadsFromZero() {
        NumberedThreadFactory f = new NumberedThreadFactory("worker");
        assertEquals("worker[0]", f.newThread(() -> { }).getName());
        // Each call advances the counter, so the second thread is worker[1].
        assertEquals("worker[1]", f.newThread(() -> { }).getName());
    }

    @Test(expected = NullPointerException.class)
    public void namedFactoryRefusesNullName() {
        new NamedThreadFactory(null);
    }

    @Test(expected = NullPointerException.class)
    public void numberedFactoryRefusesNullName() {
        new NumberedThreadFactory(null);
    }
}
