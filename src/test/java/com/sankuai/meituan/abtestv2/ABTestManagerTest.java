package com.sankuai.meituan.abtestv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.dianping.sharkpush.SharkPush;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.LocalServer;
import com.meituan.msi.MsiTestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class ABTestManagerTest {

    @Test
    public void pushedRequestFetchesStrategiesThatGetStrategyAndGetABAnswer() throws Exception {
        Application app = CommonAppStart.start();
        try (LocalServer server = new LocalServer()) {
            server.responses.put("/abtest/strategies", "{\"body\":{\"tasks\":[{\"testKey\":\"exp_home\","
                    + "\"flowKey\":\"f1\",\"strategyKey\":\"B\",\"strategyInfo\":\"i\","
                    + "\"strategyExtras\":{\"sample\":{}}}]}}");
            // getAB makes the app's manager; its cache load then listens for the "abtest" push.
            MsiTestContainer container = new MsiTestContainer();
            assertEquals("", container.invoke("getAB", "{\"key\":\"exp_home\"}")
                    .getAsJsonObject("responseBody").get("data").getAsString());
            ABTestManager manager = ABTestManager.getInstance(app);
            for (int i = 0; i < 200 && manager.getStrategy("exp_home") == null; i++) {
                if (server.requests.stream().noneMatch(r -> r.contains("/abtest/strategies"))) {
                    // the push server's message over the long link, which this build does not hold
                    SharkPush.deliver("abtest", "req-1".getBytes());
                }
                Thread.sleep(25);
                Shadows.shadowOf(Looper.getMainLooper()).idle(); // the fetch answers on the main thread
            }
            assertTrue(server.requests.toString(),
                    server.requests.stream().anyMatch(r -> r.contains("requestId=req-1")));
            assertEquals("f1_B", manager.getStrategy("exp_home").strategyId);

            JsonObject body = container.invoke("getAB", "{\"key\":\"exp_home\"}").getAsJsonObject("responseBody");
            assertEquals("B", body.get("data").getAsString());
            assertTrue(body.toString(), body.getAsJsonObject("extra").has("sample"));
        }
        // Kept on disk for the next start, read while the memory cache is not yet loaded; the
        // write happens off the calling thread.
        CIPStorageCenter disk = CIPStorageCenter.instance(app,
                "mtplatfrom_abtest_strategy_cache", 2);
        for (int i = 0; i < 200 && disk.getString("exp_home", null) == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("B;true", disk.getString("exp_home", null));
    }
}
