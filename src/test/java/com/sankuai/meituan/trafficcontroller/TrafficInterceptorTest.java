/*
 * Checks the traffic interceptor's throttling by url prefix, through a Retrofit instance built
 * with it. A strategy naming the /hot url with a 60_000 interval is set on the interceptor's
 * manager. The first /hot call reaches the server, and a second one within the interval is
 * answered without it. /cold is not listed, so it passes.
 */
package com.sankuai.meituan.trafficcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Past the configured rate a prefix gets TooFrequentResponse; other urls pass. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class TrafficInterceptorTest {

    @Test
    public void throttlesByUrlPrefix() throws Exception {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer().reply("/hot", 200, "text/plain", "ok").reply("/cold", 200, "text/plain", "ok")) {
            TrafficInterceptor interceptor = new TrafficInterceptor();
            TrafficStrategy strategy = new TrafficStrategy();
            strategy.urls = Collections.singletonList(server.url("/hot"));
            strategy.timeInterval = 60_000;
            interceptor.getManager().setStrategy(strategy);
            Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/")).callFactory("defaultokhttp").addInterceptor(interceptor).build();

            assertEquals(200, retrofit.newCall(new Request.Builder().url(server.url("/hot")).build()).execute().code());
            // The added query does not stop the prefix match; code 10 comes from the interceptor,
            // not from the server.
            assertEquals(10, retrofit.newCall(new Request.Builder().url(server.url("/hot?again=1")).build()).execute().code());
            assertEquals(200, retrofit.newCall(new Request.Builder().url(server.url("/cold")).build()).execute().code());
            // Only two requests reached the server, the first /hot and /cold, so the throttled
            // call never left the client.
            assertEquals(2, server.received.size());
            assertTrue(server.received.get(1).startsWith("GET /cold"));
        }
    }
}
