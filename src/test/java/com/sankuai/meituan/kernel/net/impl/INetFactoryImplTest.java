package com.sankuai.meituan.kernel.net.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.kernel.net.NetEnvironment;
import com.sankuai.meituan.kernel.net.NetInitParams;
import com.sankuai.meituan.kernel.net.NetRequest;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dianping.com.nvlinker.AppContextHolder;
import dianping.com.nvlinker.stub.MonitorService;

/** Job 2: after init, the factories run requests through User-Agent, M-TraceId and the error report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class INetFactoryImplTest {

    @Test
    public void factoriesRunTheKernelInterceptors() throws Exception {
        final List<String> reports = new CopyOnWriteArrayList<>();
        AppContextHolder.setMonitor(new MonitorService() {
            @Override
            public void pv4(long time, String command, int network, int tunnel, int code, int req, int resp, int cost, String ip, String extend) {
                pv4(time, command, network, tunnel, code, req, resp, cost, ip, extend, 100);
            }

            @Override
            public void pv4(long time, String command, int network, int tunnel, int code, int req, int resp, int cost, String ip, String extend, int rate) {
                reports.add(command + " " + code);
            }
        });
        INetFactoryImpl factory = new INetFactoryImpl();
        factory.init(new NetInitParams().setApplication((Application) RuntimeEnvironment.getApplication()).setEnvironment(new NetEnvironment() {
            @Override
            public int appId() {
                return 10;
            }

            @Override
            public long userId() {
                return 1;
            }

            @Override
            public long cityId() {
                return 1;
            }

            @Override
            public String UUID() {
                return "u1";
            }

            @Override
            public String versionName() {
                return "1.0";
            }
        }));
        assertTrue(factory.isNetReady());
        TunnelConfig.update("{\"trace\":{\"enabled\":true,\"hosts\":[\"127.0.0.1\"]}}");
        try (LocalServer server = new LocalServer().reply("/ok", 200, "text/plain", "ok").reply("/bad", 500, "text/plain", "bad")) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/")).callFactory(factory.newCallFromConfig(new NetConfig() {
            })).build();
            assertEquals("ok", retrofit.newCall(new Request.Builder().url(server.url("/ok")).build()).execute().body().string());
            assertTrue(server.receivedHeaders.get(0).getFirst("User-Agent").endsWith("App/10 Version/1.0"));
            assertNotNull(server.receivedHeaders.get(0).getFirst("M-TraceId"));

            assertEquals(500, factory.newRawCall(new NetRequest(new Request.Builder().url(server.url("/bad")).build())).execute().code());
            assertEquals("127.0.0.1/bad -500", reports.get(0));
        } finally {
            TunnelConfig.update("{}");
            AppContextHolder.setMonitor(null);
        }
    }
}
