/*
 * Checks the preload task executor's queue: one task runs at a time, a second task with a name
 * already in use is refused, a cancelled waiting task never runs, and finishing the running task
 * starts the next one. HeldExecutor overrides runTask so that it only records the start. A task
 * therefore stays in the running state until finish() passes it to the base runTask.
 */
package com.meituan.msc.modules.preload.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractTaskExecutorTest {

    /** Holds each started task until the test finishes it. */
    static final class HeldExecutor extends AbstractTaskExecutor {
        final List<PreloadTask> started = new ArrayList<>();

        @Override
        protected void runTask(PreloadTask task) {
            started.add(task);
        }

        /**
         * The base runTask runs the task body. The assertions below show that it then marks the
         * task finished and starts the next waiting task.
         */
        void finish(PreloadTask task) {
            super.runTask(task);
        }
    }

    static final class NamedTask extends PreloadTask {
        int runs;

        NamedTask(String name) {
            super(name);
        }

        @Override
        protected void run(TaskContext ctx) {
            runs++;
        }
    }

    @Test
    public void runsOneTaskAtATimeRejectsDuplicatesAndSkipsCancelled() {
        HeldExecutor executor = new HeldExecutor();
        NamedTask base = new NamedTask("base");
        NamedTask biz = new NamedTask("biz");
        NamedTask webView = new NamedTask("webview");

        assertTrue(executor.submit(base));
        assertEquals(PreloadTask.TASK_STATE_RUNNING, base.getState());

        NamedTask duplicate = new NamedTask("base");
        // A task with the same name as one already submitted is refused and is set to the error
        // state.
        assertFalse(executor.submit(duplicate));
        assertEquals(PreloadTask.TASK_STATE_ERROR, duplicate.getState());

        assertTrue(executor.submit(biz));
        assertTrue(executor.submit(webView));
        assertEquals(PreloadTask.TASK_STATE_WAITING, biz.getState());

        executor.cancel("biz");
        assertEquals(PreloadTask.TASK_STATE_CANCELED, biz.getState());
        assertFalse(executor.hasTask("biz"));

        // Finishing base runs its body once and moves on to webview, because biz was cancelled;
        // started then holds base and webview, which makes 2 entries.
        executor.finish(base);
        assertEquals(1, base.runs);
        assertEquals(PreloadTask.TASK_STATE_FINISHED, base.getState());
        assertEquals(PreloadTask.TASK_STATE_RUNNING, webView.getState());
        assertEquals(2, executor.started.size());
        assertEquals(0, biz.runs);
    }
}
