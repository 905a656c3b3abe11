package com.sankuai.meituan.kernel.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.CommonAppStart;
import com.meituan.cronet.CronetEngineManager;
import com.meituan.mark.baseline.Mark;
import com.meituan.metrics.util.MetricxInfo;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.kernel.net.NetRequest;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dianping.com.nvlinker.AppContextHolder;
import dianping.com.nvlinker.stub.MonitorService;

/** The kernel factory as NetworkMarkTask initialises it at the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class INetFactoryImplTest {

    /** The factories run requests through User-Agent, M-TraceId and the error report. */
    @Test
    public void factoriesRunTheKernelInterceptors() throws Exception {
        CommonAppStart.start();
        // A copy-on-write list, so reports added from another thread can be read by the test
        // without locking.
        final List<String> reports = new CopyOnWriteArrayList<>();
        AppContextHolder.setMonitor(new MonitorService() {
            @Override
            public void pv4(long time, String command, int network, int tunnel, int code, int req, int resp, int cost, String ip, String extend) {
                // The ten-argument overload forwards with a rate of 100, so a report reaches the
                // list whichever overload is called.
                pv4(time, command, network, tunnel, code, req, resp, cost, ip, extend, 100);
            }

            @Override
            public void pv4(long time, String command, int network, int tunnel, int code, int req, int resp, int cost, String ip, String extend, int rate) {
                reports.add(command + " " + code);
            }
        });
        INetFactoryImpl factory = INetFactoryImpl.getInstance();
        assertTrue(factory.isNetReady());
        TunnelConfig.update("{\"trace\":{\"enabled\":true,\"hosts\":[\"127.0.0.1\"]}}");
        try (LocalServer server = new LocalServer().reply("/ok", 200, "text/plain", "ok").reply("/bad", 500, "text/plain", "bad")) {
            // An empty anonymous NetConfig gives the factory's defaults, and the Retrofit built on
            // it runs its calls through the factory's interceptors.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/")).callFactory(factory.newCallFromConfig(new NetConfig() {
            })).build();
            assertEquals("ok", retrofit.newCall(new Request.Builder().url(server.url("/ok")).build()).execute().body().string());
            String agent = server.receivedHeaders.get(0).getFirst("User-Agent");
            // Both parts of the expected suffix come from Mark, so the check follows the build's
            // own app id and version name; agent is the failure message.
            assertTrue(agent, agent.endsWith("App/" + Mark.props().catAppId() + " Version/" + Mark.buildInfo().versionName()));
            assertNotNull(server.receivedHeaders.get(0).getFirst("M-TraceId"));

            // A 500 answer comes back as the response's code rather than being thrown by execute.
            assertEquals(500, factory.newRawCall(new NetRequest(new Request.Builder().url(server.url("/bad")).build())).execute().code());
            // The /ok call is expected to add no report, so the failed /bad call is the first
            // entry.
            assertEquals("127.0.0.1/bad -500", reports.get(0));
        } finally {
            // Runs even when an assertion fails, so the trace setting and the monitor don't carry
            // over into later tests in the same process.
            TunnelConfig.update("{}");
            AppContextHolder.setMonitor(null);
        }
    }

    /** With Cronet not ready, CronetInterceptor hands the request to okhttp, answer unchanged. */
    @Test
    public void cronetNotReadyHandsTheRequestToOkhttp() throws Exception {
        CommonAppStart.start();
        // Precondition: the test depends on Cronet not being ready, which sends the request down
        // the okhttp path.
        assertFalse(CronetEngineManager.getInstance().isReady());
        try (LocalServer server = new LocalServer().reply("/c", 201, "application/json", "{\"v\":1}")) {
            MetricxInfo metrics = MetricxInfo.begin();
            RawResponse response;
            try {
                response = INetFactoryImpl.getInstance().newCallByUrl(server.url("/c"))
                        .get(new Request.Builder().url(server.url("/c") + "?q=1").build()).execute();
            } finally {
                // end in finally closes the metrics window even if execute throws; metrics keeps
                // the data gathered between begin and end.
                MetricxInfo.end();
            }
            assertEquals(201, response.code());
            assertEquals("{\"v\":1}", response.body().string());
            // The server records method, path with query, and body, so a GET with an empty body
            // leaves a trailing space.
            assertEquals("GET /c?q=1 ", server.received.get(0));
            assertEquals("okhttp3", metrics.getData().get("network_tunnel"));
        }
    }
}
