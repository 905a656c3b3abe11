/*
 * Tests the service loader's lookup by key for three cases: a registered handler key, an unknown
 * key, and a key registered to a class absent from the build. loadServices returns a list of fresh
 * instances on each call, and newLoader gives a loader or null. Errors met while loading go to the
 * handler passed to init.
 */
package com.sankuai.meituan.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceLoaderTest {

    @Test
    public void registeredKeyGivesNewInstancesOfTheRegisteredClass() {
        List<BaseJsHandler> first = ServiceLoader.loadServices(BaseJsHandler.class, "getAccessibilityStatus");
        List<BaseJsHandler> second = ServiceLoader.loadServices(BaseJsHandler.class, "getAccessibilityStatus");
        assertEquals(1, first.size());
        assertTrue(first.get(0) instanceof GetAccessibilityStatusJsHandler);
        // Two calls give two different objects, so instances are not kept between calls.
        assertNotSame(first.get(0), second.get(0));
        BaseJsHandler viaLoader = ServiceLoader.newLoader(BaseJsHandler.class, "getAccessibilityStatus").loadService();
        assertTrue(viaLoader instanceof GetAccessibilityStatusJsHandler);
    }

    @Test
    public void unknownKeysAndMissingClassesGiveEmptyResultsAndMissingClassesAreReported() {
        final List<Throwable> errors = new ArrayList<>();
        // errors::add collects each reported throwable for the counts below.
        ServiceLoader.init(RuntimeEnvironment.getApplication(), errors::add);

        assertTrue(ServiceLoader.loadServices(BaseJsHandler.class, "no.such.method").isEmpty());
        // For an unknown key, newLoader returns null rather than an empty loader.
        assertNull(ServiceLoader.newLoader(BaseJsHandler.class, "no.such.method"));
        // Unknown keys add nothing to the errors.
        assertTrue(errors.isEmpty());

        // Registered, but its class is not in this build.
        assertTrue(ServiceLoader.loadServices(BaseJsHandler.class, "MRN.request").isEmpty());
        // One missing class reports two errors: the ClassNotFoundException first, then one whose
        // message names the key.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0) instanceof ClassNotFoundException);
        assertTrue(errors.get(1).getMessage().contains("MRN.request"));
    }
}
