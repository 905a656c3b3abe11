/*
 * Sends the mapi sendRequest call through an MsiTestContainer portal to a local server. A 200
 * reply comes back as success data with its status. A 450 reply comes back as a failure whose
 * statusMsg nests the server's error fields. The send helper wraps the arguments in the call
 * envelope and pumps the container until a callback answers.
 */
package com.dianping.dataservice.mapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dianping.mapi.msi.utils.RequestSigner;
import com.google.gson.JsonObject;
import com.meituan.android.common.CommonAppStart;
import com.meituan.msi.MsiTestContainer;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.StringRequestData;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * MApi from JS, the gateway's mapi sendRequest (MsiMapiSendRequest over the MApi service
 * the app's launch tasks configured), gives the data of a success and the error shape of a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class DefaultMApiServiceTest {

    @Test
    public void successGivesDataAndFailureGivesTheMessage() throws Exception {
        // The launch tasks set up the MApi service that the call uses, so they must run before the
        // container is created.
        CommonAppStart.start();
        try (LocalServer server = new LocalServer()
                .reply("/mapi/ok.bin", 200, "application/json", "{\"data\":\"hello\",\"list\":[\"a\",\"b\"]}")
                .reply("/mapi/bad.bin", 450, "application/json", "{\"errorCode\":7,\"title\":\"t\",\"content\":\"no way\",\"flag\":1,\"data\":\"d\"}")) {
            MsiTestContainer page = new MsiTestContainer();
            // signature true asks for a signed request, and the header check below looks only at
            // this first request.
            JsonObject ok = MsiTestContainer.json(send(page, "{\"url\":\"" + server.url("/mapi/ok.bin")
                    + "\",\"method\":\"POST\",\"body\":{\"a\":\"1\"},\"signature\":true}")).getAsJsonObject("responseBody").getAsJsonObject("result");
            assertEquals(200, ok.get("statusCode").getAsInt());
            assertEquals("hello", ok.get("data").getAsString());
            // The server records each request as method, path and body, so the JSON body {a:1}
            // arrives as the form a=1.
            assertEquals("POST /mapi/ok.bin a=1", server.received.get(0));
            assertNotNull(server.receivedHeaders.get(0).getFirst(RequestSigner.HEADER_SIGNATURE));

            JsonObject failed = MsiTestContainer.json(send(page, "{\"url\":\"" + server.url("/mapi/bad.bin") + "\"}"));
            // A non-2xx reply is not passed straight through. The outer result carries 500, and
            // the server's 450 appears only inside the nested error.
            assertEquals(500, failed.get("statusCode").getAsInt());
            // statusMsg is a JSON string whose content field is itself JSON text, so it is parsed
            // twice.
            JsonObject error = MsiTestContainer.json(MsiTestContainer.json(failed.get("statusMsg").getAsString()).get("content").getAsString());
            assertEquals(450, error.get("statusCode").getAsInt());
            assertEquals(7, error.get("errorCode").getAsInt());
            assertEquals("t", error.get("title").getAsString());
            assertEquals("no way", error.get("content").getAsString());
        }
    }

    private static String send(MsiTestContainer page, String args) {
        final AtomicReference<String> result = new AtomicReference<>();
        page.portal.invokeAsync(new StringRequestData.Builder().requestData("{\"name\":\"sendRequest\",\"scope\":\"mapi\",\"callbackId\":\"7\",\"args\":"
                + args + "}").build(), new ApiCallback<String>() {
            public void onSuccess(String data) { result.set(data); }
            public void onFail(String error) { result.set(error); }
        });
        // The answer may come on a later loop turn, so idle runs up to 500 times until a callback
        // sets the result. If no result has come by then, the assertion below fails.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            MsiTestContainer.idle();
        }
        assertNotNull(result.get());
        return result.get();
    }
}
