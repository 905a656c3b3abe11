/*
 * Checks that a SelfRenderAccessibilityHelper which was attached and then detached no longer stays
 * reachable once its host is dropped. The context that owns the event dispatcher stays alive
 * throughout. The helper is held only through a WeakReference, and garbage collection is forced
 * until that reference clears.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.accessibility;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.fabric.selfrender.ui.SelfRenderHostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/** A self-rendered host's accessibility helper listens to view events only while the host is attached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfRenderAccessibilityHelperTest {

    /**
     * Host and helper are locals of this method, so after it returns the only strong paths to the
     * helper would be ones left in the context. The returned weak reference does not keep it
     * alive.
     */
    private static WeakReference<SelfRenderAccessibilityHelper> attachAndDetachAHost(ReactContext context) {
        SelfRenderHostView host = new SelfRenderHostView(context, 7, "host") {
            @Override
            protected View createView(Context context) {
                return new FrameLayout(context);
            }
        };
        SelfRenderAccessibilityHelper helper = new SelfRenderAccessibilityHelper(host);
        helper.setAttached(true);
        helper.setAttached(false);
        return new WeakReference<>(helper);
    }

    @Test
    public void aDetachedHostIsNotKeptByTheContextsEventDispatcher() throws InterruptedException {
        // The context, and with it its one event dispatcher, outlives the host.
        ReactContext context = new ReactContext(RuntimeEnvironment.getApplication());
        WeakReference<SelfRenderAccessibilityHelper> helper = attachAndDetachAHost(context);
        // System.gc is only a request, so it is retried up to 50 times, 20 ms apart, and the loop
        // stops as soon as the reference clears.
        for (int i = 0; i < 50 && helper.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(helper.get());
    }
}
