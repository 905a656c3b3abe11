/*
 * Checks that ArbiterHook.addMTInstrumentation installs hooks by swapping the Instrumentation held
 * in ActivityThread's mInstrumentation field, each new hook wrapping the one before. keepOriginal
 * reads that field by reflection before each test, and restoreOriginal writes it back after, so
 * hooks do not outlive a test. The test installs two RewritingHooks and starts an activity with a
 * uri the hooks rewrite. It then checks the order in which the hooks ran and the intent the system
 * recorded.
 */
package com.sankuai.meituan.arbiter.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArbiterHookTest {

    /**
     * The process's ActivityThread, obtained through its hidden static currentActivityThread
     * method.
     */
    private Object activityThread;
    private Field instrumentationField;
    private Instrumentation original;

    /**
     * Rewrites launches of one page, and notes the order in which hooks see a launch.
     */
    static final class RewritingHook extends MTInstrumentation {
        final String name;
        final List<String> seen;

        RewritingHook(String name, List<String> seen) {
            this.name = name;
            this.seen = seen;
        }

        @Override
        public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                Intent intent, int requestCode, Bundle options) {
            seen.add(name);
            // Only the host old is rewritten; the intent must carry data, because getData() is
            // dereferenced here.
            if ("old".equals(intent.getData().getHost())) {
                intent.setData(Uri.parse("app://new/page"));
            }
            // The super call forwards the intent, rewritten or not, down the chain, which is how
            // the next hook and the system see the new uri.
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    @Before
    public void keepOriginal() throws Exception {
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        activityThread = threadClass.getMethod("currentActivityThread").invoke(null);
        instrumentationField = threadClass.getDeclaredField("mInstrumentation");
        instrumentationField.setAccessible(true);
        original = (Instrumentation) instrumentationField.get(activityThread);
    }

    @After
    public void restoreOriginal() throws Exception {
        instrumentationField.set(activityThread, original);
    }

    @Test
    public void hooksChainInFrontOfTheSystemAndTheLaunchStillHappens() throws Exception {
        List<String> seen = new ArrayList<>();
        RewritingHook first = new RewritingHook("first", seen);
        RewritingHook second = new RewritingHook("second", seen);
        assertTrue(ArbiterHook.addMTInstrumentation(first));
        assertTrue(ArbiterHook.addMTInstrumentation(second));
        // The last hook added sits in the field, and getBase walks back from it to the original:
        // second, then first, then the system's.
        assertSame(second, instrumentationField.get(activityThread));
        assertSame(first, second.getBase());
        assertSame(original, first.getBase());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("app://old/page")));

        // The outermost hook, second, runs first, and first sees the launch after it.
        assertEquals(List.of("second", "first"), seen);
        // The system's Instrumentation, at the end of the chain, performed the launch.
        restoreOriginal();
        // The recorded intent carries the rewritten uri, so the rewrite happened before the system
        // saw the launch.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("app://new/page", started.getDataString());
    }
}
