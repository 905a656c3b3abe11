/*
 * Checks the canvas HTTP request API against a LocalHttpServer. A GET returns status, headers and
 * text body; a throttled download can be aborted by task id; and aborting the same id a second
 * time fails. setUp installs the application context and serves /hello, and tearDown closes the
 * server after each test. The invoke helper returns a future that either callback completes, so
 * each check reads success from the event itself rather than from an exception.
 */
package com.meituan.android.mtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.callback.ApiCallback;
import com.meituan.android.mtc.api.request.MTCRequestResponsePayload;
import com.meituan.android.mtc.api.request.RequestApi2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanvasRequestTest {

    /**
     * Fresh per test: opened in setUp and closed in tearDown, so a failing test cannot leave a
     * server behind.
     */
    private LocalHttpServer server;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        server = new LocalHttpServer();
        server.file("/hello", "text/plain", "hi there".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static CompletableFuture<MTCEvent<?>> invoke(RequestApi2 api, String event, String payload) {
        CompletableFuture<MTCEvent<?>> result = new CompletableFuture<>();
        // Wraps the payload in an envelope with callbackId 5. The future is returned unawaited, so
        // a caller can start a request and act on it while it is still in flight.
        api.invoke(event, "{\"callbackId\":5,\"payload\":" + payload + "}", new ApiCallback() {
            @Override
            public void onSuccess(@NonNull MTCEvent<?> response) {
                result.complete(response);
            }

            @Override
            public void onFailure(@NonNull MTCEvent<?> response) {
                result.complete(response);
            }
        });
        return result;
    }

    @Test
    public void requestReturnsStatusHeadersAndBodyAndAbortCancels() throws Exception {
        RequestApi2 api = new RequestApi2("game1");
        // The request's own timeout is 5000 ms, well inside the 10-second wait on the future, so a
        // slow answer surfaces as a failed event before the test gives up.
        MTCEvent<?> answer = invoke(api, "request", "{\"taskId\":\"t1\",\"url\":\"" + server.url("/hello")
                + "\",\"method\":\"GET\",\"header\":{},\"responseType\":\"text\",\"timeout\":5000}").get(10, TimeUnit.SECONDS);
        assertTrue(answer.success);
        MTCRequestResponsePayload response = (MTCRequestResponsePayload) answer.payload;
        assertEquals(200, response.statusCode);
        assertEquals("hi there", response.data);
        // Response headers come back as a JSON object keyed by header name.
        assertEquals("text/plain", response.header.get("Content-Type").getAsString());

        // A 64 KiB body served throttled, so the transfer lasts long enough to be aborted while it
        // is still running.
        server.file("/slow", "application/octet-stream", new byte[64 * 1024]);
        server.throttle(1024, 200);
        // Not awaited here; the future is kept to see how the aborted call answers once the abort
        // lands.
        CompletableFuture<MTCEvent<?>> slow = invoke(api, "request", "{\"taskId\":\"t2\",\"url\":\"" + server.url("/slow")
                + "\",\"method\":\"GET\",\"header\":{},\"responseType\":\"arraybuffer\",\"timeout\":30000}");
        // The abort finds the task once the request has started; a busy machine may start it late.
        MTCEvent<?> abort = null;
        // Retries every 100 ms until an abort succeeds or five seconds pass. The sleep sits in the
        // update clause, so it runs only after a failed attempt.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            abort = invoke(api, "abortRequest", "{\"taskId\":\"t2\"}").get(5, TimeUnit.SECONDS);
            if (abort.success) {
                break;
            }
        }
        assertTrue(abort.success);
        // The cancelled call answers without the body: a failure, or (cancelled while reading the
        // body) an empty result.
        MTCEvent<?> aborted = slow.get(10, TimeUnit.SECONDS);
        assertTrue(!aborted.success || "".equals(((MTCRequestResponsePayload) aborted.payload).data));
        // After a successful abort the task id is no longer known, so a second abort for t2
        // answers with failure.
        MTCEvent<?> unknown = invoke(api, "abortRequest", "{\"taskId\":\"t2\"}").get(5, TimeUnit.SECONDS);
        assertEquals(false, unknown.success);
    }
}
