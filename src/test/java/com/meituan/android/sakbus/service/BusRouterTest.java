/*
 * Checks the routing of BusRouter: registration hands out ids, and route() reports each failure
 * through onError with a stage, a code and a message.
 */
package com.meituan.android.sakbus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.sakbus.sample.SampleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusRouterTest {

    /**
     * Records every reply in order as text, so all failure cases can be compared in one assertion.
     */
    private static final class Replies implements ReplyCallback {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onSuccess(Object result) {
            answers.add("ok " + result);
        }

        @Override
        public void onError(String stage, String code, String message) {
            answers.add(stage + " " + code + " " + message);
        }
    }

    @Test
    public void registeredServicesGetIdsAndCallsAreRoutedByIdAndMethod() {
        BusRouter router = BusRouter.getInstance();
        // Registering the same name twice gives two different ids. A null business info is
        // reported with bizName "default".
        String first = router.registerService("SampleService", null);
        String second = router.registerService("SampleService", null);
        assertNotNull(first);
        assertNotEquals(first, second);
        assertTrue(router.getService(first) instanceof SampleService);
        assertEquals("default", router.getBizInfo(first).bizName);

        Replies replies = new Replies();
        // An unknown method on a known id fails with 404.
        router.route(new BusRequest(first, "noSuchMethod", RuntimeEnvironment.getApplication()), new Object[]{"a"}, replies);
        // An unknown id fails with 404 "service not found".
        router.route(new BusRequest("unknown-id", "onStop", RuntimeEnvironment.getApplication()), new Object[0], replies);
        // An empty id fails with 500, not 404.
        router.route(new BusRequest("", "onStop", RuntimeEnvironment.getApplication()), new Object[0], replies);
        router.disableService(second);
        // A disabled service is still registered but its calls fail with 404 "service disabled".
        router.route(new BusRequest(second, "onStop", RuntimeEnvironment.getApplication()), new Object[0], replies);
        assertEquals("[router 404 method not found, router 404 service not found, router 500 serviceId is empty, "
                + "router 404 service disabled]",
                replies.answers.toString());
    }
}
