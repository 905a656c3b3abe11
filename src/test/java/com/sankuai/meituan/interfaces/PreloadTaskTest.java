/*
 * Checks PreloadTask's stage loop on a background thread. ThreeStages pauses itself during stage
 * 0; the test then either resumes it, after which stages 1 and 2 run, or cancels it, after which
 * no further stage runs. The paused latch lets the test wait until onPause has run before it acts.
 * A second test checks that PreloadManager reports -1 and leaves a task pending when no
 * initializer is set up.
 */
package com.sankuai.meituan.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreloadTaskTest {

    /**
     * Three background stages; stage 0 pauses the task, so it waits after that stage.
     */
    static final class ThreeStages extends PreloadTask {
        /**
         * Filled by the worker thread and read by the test thread, hence a copy-on-write list.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        /**
         * Opened by onPause, so the test blocks until the task is really paused before it resumes
         * or cancels.
         */
        final CountDownLatch paused = new CountDownLatch(1);

        ThreeStages() {
            super(null);
        }

        @Override
        protected void executeTaskForStage(int stageIndex, ExecutionContext context) {
            log.add("stage" + stageIndex);
            if (stageIndex == 0) {
                // Pausing inside stage 0 makes the task wait before stage 1, so the log shows
                // stage0 before pause.
                pauseTask();
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            log.add("pause");
            paused.countDown();
        }

        @Override
        protected void onResume() {
            super.onResume();
            log.add("resume");
        }

        @Override
        protected void onCancel() {
            super.onCancel();
            log.add("cancel");
        }

        @Override
        public int getTaskStageCount() {
            return 3;
        }

        @Override
        public String getTaskId() {
            return "three";
        }

        @Override
        public boolean shouldRunOnMainThread() {
            return false;
        }
    }

    /**
     * execute waits while the task is paused, so it runs on its own thread to keep the test thread
     * free to resume or cancel.
     */
    private static Thread run(PreloadTask task) {
        Thread thread = new Thread(() -> task.execute(null));
        thread.start();
        return thread;
    }

    @Test
    public void pausedTaskWaitsBetweenStagesAndResumesOrCancels() throws Exception {
        ThreeStages resumed = new ThreeStages();
        Thread thread = run(resumed);
        assertTrue(resumed.paused.await(5, TimeUnit.SECONDS));
        assertTrue(resumed.isPaused());
        resumed.resumeTask();
        // The join gives up after 5 seconds instead of hanging; the log check then shows which
        // stages ran.
        thread.join(5000);
        assertEquals(List.of("stage0", "pause", "resume", "stage1", "stage2"), resumed.log);
        assertTrue(resumed.isFinished());

        ThreeStages cancelled = new ThreeStages();
        thread = run(cancelled);
        assertTrue(cancelled.paused.await(5, TimeUnit.SECONDS));
        cancelled.cancelTask();
        thread.join(5000);
        assertEquals(List.of("stage0", "pause", "cancel"), cancelled.log);
        assertEquals(PreloadTask.LifecycleState.CANCELED, cancelled.getLifecycleState());
        // The stage counter had already moved to 1 when the cancel came, yet stage 1 never ran.
        assertEquals(1, cancelled.getCurrentStage());
    }

    @Test
    public void withoutAnInitializerTheManagerReportsNoService() {
        ThreeStages task = new ThreeStages();
        PreloadManager.preloadTask(task, null);
        PreloadManager.scheduleTask("CONTAINER_WARMUP", Collections.<String, Object>emptyMap(), new Trigger(), null);
        // -1 is the reported status, and the task stays PENDING because it was never run.
        assertEquals(-1, PreloadManager.getServiceStatus());
        assertEquals(PreloadTask.LifecycleState.PENDING, task.getLifecycleState());
    }
}
