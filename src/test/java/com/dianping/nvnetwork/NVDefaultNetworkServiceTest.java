/*
 * Builds a call factory from a NetConfig with Shark on and one Rx interceptor, then checks that
 * requests pass through that interceptor before HTTP. The interceptor adds an X-Sign header on the
 * way out and adds one to the status on the way back, so the server's 200 arrives as 201. A second
 * request to an unreachable port checks that a connection failure comes out of execute as an
 * IOException.
 */
package com.dianping.nvnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.meituan.android.singleton.CallFactoryProvider;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.functions.Func1;

/**
 * The kernel that the app's network launch task set up makes, for a Shark config (as pay's
 * nv client asks), the nvnetwork service: exec runs the config's Rx interceptors, then HTTP, and
 * gives status, headers and result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class NVDefaultNetworkServiceTest {

    @Test
    public void execRunsInterceptorsThenHttp() throws Exception {
        CommonAppStart.start();
        // NVGlobal must be initialised by the launch tasks before a factory is made, and this
        // assertion fails early if it is not.
        assertTrue(NVGlobal.isInit());
        RawCall.Factory factory = CallFactoryProvider.createCallFactory(new NetConfig() {
            @Override
            public boolean enableShark() {
                return true;
            }

            @Override
            public Object[] getRxInterceptors() {
                return new RxInterceptor[]{new RxInterceptor() {
                    @Override
                    public Observable<Response> intercept(Chain chain) {
                        // The header goes on a new request built from the original, and only that
                        // copy is passed to proceed, so it is the one that reaches the server.
                        Request signed = chain.request().newBuilder().addHeaders("X-Sign", "s1").build();
                        return chain.proceed(signed).map(new Func1<Response, Response>() {
                            @Override
                            public Response call(Response response) {
                                // Only the status code is rewritten, and headers and body stay as
                                // the server sent them: 200 becomes 201.
                                return response.newBuilder().statusCode(response.statusCode() + 1).build();
                            }
                        });
                    }
                }};
            }
        });
        try (LocalServer server = new LocalServer().reply("/nv", 200, "application/json", "{\"ok\":1}")) {
            RawResponse response = factory.get(new com.sankuai.meituan.retrofit2.Request.Builder().url(server.url("/nv"))
                    .method("POST").body(RequestBodyBuilder.build("a=1".getBytes(StandardCharsets.UTF_8), "text/plain")).build()).execute();

            assertEquals(201, response.code());
            boolean tagged = false;
            // X-Test with the value yes must be among the response headers, with the name compared
            // without regard to case.
            for (Header header : response.headers()) {
                tagged |= header.getName().equalsIgnoreCase("X-Test") && header.getValue().equals("yes");
            }
            assertTrue(tagged);
            assertEquals("{\"ok\":1}", response.body().string());
            assertEquals("POST /nv a=1", server.received.get(0));
            assertEquals("s1", server.receivedHeaders.get(0).getFirst("X-Sign"));
        }
        try {
            // A connection to port 1 on loopback is expected to fail, so execute must throw
            // instead of returning.
            factory.get(new com.sankuai.meituan.retrofit2.Request.Builder().url("http://127.0.0.1:1/none").build()).execute();
            fail();
        } catch (IOException expected) {
            // a local failure (no HTTP status) reaches the caller as an error
        }
    }
}
