package com.dianping.nvnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.sankuai.meituan.retrofit2.LocalServer;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.functions.Func1;

/** Job 7: exec over HTTP gives status, headers and result, through the Rx interceptors in order. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class NVDefaultNetworkServiceTest {

    @Test
    public void execRunsInterceptorsThenHttp() throws Exception {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer().reply("/nv", 200, "application/json", "{\"ok\":1}")) {
            NVDefaultNetworkService service = new NVDefaultNetworkService.Builder(RuntimeEnvironment.getApplication())
                    .addRxInterceptor(new RxInterceptor() {
                        @Override
                        public Observable<Response> intercept(Chain chain) {
                            Request signed = chain.request().newBuilder().addHeaders("X-Sign", "s1").build();
                            return chain.proceed(signed).map(new Func1<Response, Response>() {
                                @Override
                                public Response call(Response response) {
                                    return response.newBuilder().statusCode(response.statusCode() + 1).build();
                                }
                            });
                        }
                    }).build();
            Request request = new Request.Builder().url(server.url("/nv")).method("POST")
                    .input(new ByteArrayInputStream("a=1".getBytes(StandardCharsets.UTF_8))).build();
            Response response = service.execSync(request);

            assertEquals(201, response.statusCode());
            boolean tagged = false;
            for (NvNetworkHeader header : response.getHeaderList()) {
                tagged |= header.getName().equalsIgnoreCase("X-Test") && header.getValue().equals("yes");
            }
            assertTrue(tagged);
            assertEquals("{\"ok\":1}", new String(response.result(), StandardCharsets.UTF_8));
            assertEquals("POST /nv a=1", server.received.get(0));
            assertEquals("s1", server.receivedHeaders.get(0).getFirst("X-Sign"));

            Response failed = new NVDefaultNetworkService.Builder(null).build().execSync(new Request.Builder().url("http://127.0.0.1:1/none").build());
            assertEquals(-170, failed.statusCode());
            assertTrue(!failed.isSuccess() && failed.error() instanceof Exception);
        }
    }
}
