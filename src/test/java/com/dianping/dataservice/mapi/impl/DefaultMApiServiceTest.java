package com.dianping.dataservice.mapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MapiErrorListener;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestBuilder;
import com.dianping.mapi.msi.MapiServiceManager;
import com.dianping.mapi.msi.utils.RequestSigner;
import com.sankuai.meituan.retrofit2.LocalServer;

import com.meituan.android.common.CommonAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** Job 6 (below the JS bridge): the MApi service gives the data of a success and the message of a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class DefaultMApiServiceTest {

    private static MapiErrorListener run(MapiRequest request, final boolean expectSuccess) throws Exception {
        final AtomicReference<MapiErrorListener> result = new AtomicReference<>();
        MapiServiceManager.getInstance().getMapiService(RuntimeEnvironment.getApplication()).exec(request,
                new RequestListener<MapiRequest, MapiErrorListener>() {
                    @Override
                    public void onRequestFinish(MapiRequest r, MapiErrorListener response) {
                        assertTrue(expectSuccess);
                        result.set(response);
                    }

                    @Override
                    public void onRequestFailed(MapiRequest r, MapiErrorListener response) {
                        assertTrue(!expectSuccess);
                        result.set(response);
                    }
                });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void successGivesDataAndFailureGivesTheMessage() throws Exception {
        CommonAppStart.start();
        try (LocalServer server = new LocalServer()
                .reply("/mapi/ok.bin", 200, "application/json", "{\"data\":\"hello\",\"list\":[\"a\",\"b\"]}")
                .reply("/mapi/bad.bin", 450, "application/json", "{\"errorCode\":7,\"title\":\"t\",\"content\":\"no way\",\"flag\":1,\"data\":\"d\"}")) {
            MapiRequestBuilder<Object> ok = new MapiRequestBuilder<>(server.url("/mapi/ok.bin"), "POST",
                    new com.dianping.dataservice.mapi.FormInputStream("a", "1"), 1, null, 0);
            ok.setProcessor(request -> {
                RequestSigner.sign(request);
                return request;
            });
            MapiErrorListener success = run(ok, true);
            assertEquals(200, success.statusCode());
            assertEquals("hello", ((DPObject) success.result()).getString("data"));
            assertEquals("POST /mapi/ok.bin a=1", server.received.get(0));
            assertNotNull(server.receivedHeaders.get(0).getFirst(RequestSigner.HEADER_SIGNATURE));

            MapiErrorListener failure = run(MapiRequestBuilder.newGet(server.url("/mapi/bad.bin"), 1), false);
            assertEquals(450, failure.statusCode());
            assertEquals(7, failure.message().getErrorCode());
            assertEquals("no way", failure.message().getContent());
        }
    }
}
