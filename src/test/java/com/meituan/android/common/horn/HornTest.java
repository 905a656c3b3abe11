/*
 * Exercises Horn, which the app start set up, against the local server. A registered type is
 * fetched from /horn/v1/config/ plus its name and delivered to the callback with enable and the
 * body. A type the server lacks yields false and null. A fetched body stays cached after the
 * server is closed. The second test puts a local config from HornTestAuto over the server's and
 * checks that it is delivered first, and that switching it off leaves the server's body in the
 * cache. Every callback pushes a string into a blocking queue that the test polls for up to 5 s,
 * so the order of deliveries is asserted.
 */
package com.meituan.android.common.horn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.LocalServer;
import com.meituan.android.common.horn2.HornTestAuto;
import com.meituan.mark.baseline.Mark;
import com.meituan.uuid.GetUUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class HornTest {

    @Test
    public void registerDeliversServerConfigAndCacheAnswersOffline() throws Exception {
        // HornMarkTask hands Horn the app's device level and the install's UUID.
        Application app = CommonAppStart.start();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        try (LocalServer server = new LocalServer()) {
            // The path ends in the type name passed to register, and this body is what the cache
            // holds afterwards.
            server.responses.put("/horn/v1/config/demo_config", "{\"enable\":true}");
            Horn.register("demo_config", (enable, result) -> results.add(enable + " " + result),
                    Collections.singletonMap("scene", (Object) "home"));
            assertEquals("true {\"enable\":true}", results.poll(5, TimeUnit.SECONDS));
            // The logged URI includes the query, so the test can check that device level, UUID and
            // the extra scene parameter all went out with the fetch.
            String request = server.requests.stream().filter(r -> r.contains("/demo_config")).findFirst().get();
            assertTrue(request, request.contains("deviceLevel=" + Mark.environment().deviceLevel())
                    && request.contains("uuid=" + GetUUID.getInstance().getUUID(app)) && request.contains("scene=home"));

            // A type the server does not have takes the "no config" path.
            Horn.register("absent_config", (enable, result) -> results.add(enable + " " + result));
            // The server answers 404 for this path, so the callback gets enable false and a null
            // result, and nothing is cached.
            assertEquals("false null", results.poll(5, TimeUnit.SECONDS));
            assertNull(Horn.accessCache("absent_config"));
        }
        // Server gone: the cache still answers, and a new registration gets the cached value.
        assertEquals("{\"enable\":true}", Horn.accessCache("demo_config"));
        // The "again" prefix tells this delivery apart from earlier ones in the same queue.
        Horn.register("demo_config", (enable, result) -> results.add("again " + result));
        assertEquals("again {\"enable\":true}", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aLocalConfigWinsOverTheServersUntilSwitchedOff() throws Exception {
        CommonAppStart.start();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        try (LocalServer server = new LocalServer()) {
            server.responses.put("/horn/v1/config/mocked_config", "{\"server\":true}");
            // Set before register, so the first delivery carries the local body rather than the
            // server's.
            HornTestAuto.updateLocalConfig("mocked_config", "{\"local\":true}");
            Horn.register("mocked_config", (enable, result) -> results.add(String.valueOf(result)));
            // Horn's one worker answers this registration after the fetch of the first.
            Horn.register("after_mocked", (enable, result) -> results.add("after"));
            assertEquals("{\"local\":true}", results.poll(5, TimeUnit.SECONDS));
            String next = results.poll(5, TimeUnit.SECONDS);
            // The override's own refresh reaches this callback too when it runs after the registration.
            if ("{\"local\":true}".equals(next)) next = results.poll(5, TimeUnit.SECONDS);
            // At most one repeat of the local body is skipped before "after" must arrive.
            assertEquals("after", next);
            HornTestAuto.useLocalConfig("mocked_config", false);
            // With the override off, the cache returns the body the server served for this type.
            assertEquals("{\"server\":true}", Horn.accessCache("mocked_config"));
        }
    }
}
