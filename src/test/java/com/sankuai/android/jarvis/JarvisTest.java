/*
 * Checks Jarvis's thread pools: tasks run on threads named after their pool, the serial executor
 * runs tasks in the order given, and init returns true on its first call in this test and false on
 * the second.
 */
package com.sankuai.android.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JarvisTest {

    /**
     * Each pool runs this task and returns its worker thread's name.
     */
    private static final Callable<String> THREAD_NAME = () -> Thread.currentThread().getName();

    @Test
    public void namedPoolsRunTasksOnThreadsCarryingThePoolName() throws Exception {
        ExecutorService single = Jarvis.newSingleThreadExecutor("single-pool");
        ExecutorService cached = Jarvis.newCachedThreadPool("cached-pool");
        ScheduledExecutorService scheduled = Jarvis.newScheduledThreadPool("scheduled-pool", 1);
        try {
            // The single-thread pool's only worker is named the pool name plus -1; the other pools
            // are checked by prefix only.
            assertEquals("single-pool-1", single.submit(THREAD_NAME).get(5, TimeUnit.SECONDS));
            assertTrue(cached.submit(THREAD_NAME).get(5, TimeUnit.SECONDS).startsWith("cached-pool-"));
            assertTrue(scheduled.schedule(THREAD_NAME, 10, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS)
                    .startsWith("scheduled-pool-"));
        } finally {
            // shutdownNow runs in finally so the workers are stopped even when an assertion fails.
            single.shutdownNow();
            cached.shutdownNow();
            scheduled.shutdownNow();
        }
    }

    @Test
    public void serialExecutorKeepsOrderAndInitAnswersOnce() throws Exception {
        final List<Integer> order = new CopyOnWriteArrayList<>();
        // Each task counts the latch down once, so await returns true only after all three ran.
        final CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            Jarvis.obtainSerialExecutor().execute(() -> {
                order.add(n);
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Tasks 0, 1 and 2 are given in that order; a serial executor must record them as 0, 1, 2.
        assertEquals(List.of(0, 1, 2), order);

        assertTrue(Jarvis.init(null));
        assertFalse(Jarvis.init(null));
    }
}
