/*
 * Drives the task launcher end to end under an application class of its own. Task classes are
 * added, renamed, replaced and registered, then the scheduler's start is called with phase
 * numbers, and the shared LOG records the order in which execute ran. The task subclasses differ
 * only in the phase (opportunity), priority, anchor flag, dependencies or process list they
 * return, so each one probes one scheduling rule. A second test checks that an environment
 * listener sees updates made under a key of different case, including a null value, and reads two
 * fixed props.
 */
package com.meituan.mark.baseline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.aurora.Aurora;
import com.meituan.android.aurora.AuroraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The App subclass is set as the application so that every logged task can assert it was handed
 * exactly that instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MarkLauncherTest.App.class)
public class MarkLauncherTest {

    public static class App extends AuroraApplication<App> {
    }

    /**
     * A static synchronized list, so appends from whichever thread the scheduler runs a task on
     * stay whole; the expected lists compare simple class names in run order.
     */
    static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Base for the probe tasks: it fails the task when given any other Application, then records
     * the class's simple name.
     */
    abstract static class Logged extends MarkTask {
        @Override
        public void execute(Application application) {
            assertTrue(application instanceof App);
            LOG.add(getClass().getSimpleName());
        }
    }

    public static class Attach extends Logged {
        @Override
        public int opportunity() {
            // Phase -2; both attach tasks lead LOG even though start(-1) is called before
            // start(-2).
            return -2;
        }

        @Override
        public int priority() {
            return 10;
        }
    }

    /**
     * Keeps Attach's phase and only raises priority from 10 to 100, so within that phase it runs
     * first.
     */
    public static class AttachHigh extends Attach {
        @Override
        public int priority() {
            return 100;
        }
    }

    /**
     * Runs before CreateHigh in the expected list despite CreateHigh's priority of 500, so the
     * anchor flag outranks priority within the phase.
     */
    public static class CreateAnchor extends Logged {
        @Override
        public boolean isAnchors() {
            return true;
        }
    }

    public static class CreateHigh extends Logged {
        @Override
        public int priority() {
            return 500;
        }
    }

    /**
     * Opportunity 2; it shows up in the list checked before the looper is idled, ahead of
     * NeedsIdleAndAttach, which depends on it.
     */
    public static class Idle extends Logged {
        @Override
        public int opportunity() {
            return 2;
        }
    }

    /**
     * Sets no phase of its own but depends on one task of phase 2 and one of phase -2, so it can
     * only run after both.
     */
    public static class NeedsIdleAndAttach extends Logged {
        @Override
        public List<Class<? extends MarkTask>> taskDependencies() {
            return Arrays.<Class<? extends MarkTask>>asList(Idle.class, Attach.class);
        }
    }

    public static class Late extends Logged {
        @Override
        public int opportunity() {
            // Opportunity 5: absent from the first seven entries and appended only after the main
            // looper has been idled twice.
            return 5;
        }
    }

    /**
     * Restricted to the ':miniApp0' process; the test runs in the main process, so its name never
     * reaches LOG.
     */
    public static class OtherProcess extends Logged {
        @Override
        public boolean supportMultipleProcess() {
            return true;
        }

        @Override
        public String[] specifiedProcesses() {
            return new String[]{":miniApp0"};
        }
    }

    public static class Failing extends Logged {
        @Override
        public void execute(Application application) {
            // Throws instead of logging; the exception is kept and read back through
            // getTaskFailure, and the tasks after it still appear in LOG.
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Its own execute would log 'Replaced'; the test swaps in an instance that logs 'replacement',
     * and only that entry is expected.
     */
    public static class Replaced extends Logged {
    }

    @Test
    public void tasksRunOncePerProcessByPhasePriorityAndDependencies() {
        // Added in an order unrelated to the run order, with Attach.class passed twice; Attach
        // still appears once in LOG, so the duplicate is dropped.
        MarkLauncher.addTasks(Late.class, Failing.class, NeedsIdleAndAttach.class, CreateHigh.class,
                CreateAnchor.class, OtherProcess.class, Idle.class, Attach.class, AttachHigh.class,
                Replaced.class, Attach.class);
        // Renames Attach's task id; the later isTaskStarted check looks it up under this id rather
        // than its class name.
        MarkLauncher.setTaskId(Attach.class, "custom.attach");
        MarkLauncher.replace(Replaced.class, new Replaced() {
            @Override
            public void execute(Application application) {
                LOG.add("replacement");
            }
        });
        // register is called twice and start(-1) twice, yet each task is logged once, which is the
        // run-once-per-process rule the test name states.
        MarkLauncher.register();
        MarkLauncher.register();

        Aurora.getInstance().start(-1);
        Aurora.getInstance().start(-2);
        Aurora.getInstance().start(-1);
        // Seven entries: the two attach tasks by priority, the anchor before the high-priority
        // task, Idle, the dependent task, and the replacement; Failing, OtherProcess and Late are
        // missing.
        assertEquals(Arrays.asList("AttachHigh", "Attach", "CreateAnchor", "CreateHigh", "Idle",
                "NeedsIdleAndAttach", "replacement"), LOG);
        assertTrue(Aurora.getInstance().isTaskStarted("custom.attach"));
        assertTrue(Aurora.getInstance().getTaskFailure(Failing.class.getName()) instanceof IllegalStateException);

        // Phase 2 follows at the next idle of the main thread, phase 5 at the idle after that.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Late", LOG.get(LOG.size() - 1));
        // The seven entries from the start calls plus Late.
        assertEquals(8, LOG.size());
    }

    @Test
    public void environmentKeysIgnoreCaseAndNotifyListeners() {
        final List<Object> seen = new ArrayList<>();
        // Registered under lower-case 'userid' while the updates below use 'userId', so the
        // listener only fires if keys ignore case.
        Mark.registerEnvironmentListener("userid", seen::add);
        Mark.updateEnvironment("userId", "42");
        Mark.updateEnvironment("deviceLevel", 3);
        assertEquals("42", Mark.environment().userId());
        assertEquals(Integer.valueOf(3), Mark.environment().deviceLevel());
        // Clearing with null makes userId() return an empty string, while the listener receives
        // the null itself.
        Mark.updateEnvironment("userId", null);
        assertEquals("", Mark.environment().userId());
        assertEquals(Arrays.asList("42", null), seen);
        assertEquals(Integer.valueOf(713), Mark.props().catAppId());
        // Exclusive or: exactly one of the two map flags is true.
        assertTrue(Mark.props().useMeituanMap() ^ Mark.props().useTencentMap());
    }
}
