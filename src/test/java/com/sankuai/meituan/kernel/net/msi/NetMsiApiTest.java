/*
 * Tests the kernel's MSI network APIs (SSE, request, download, upload and WebSocket) by sending
 * JSON invocations through a MsiTestContainer page's portal. It then reads both the direct answers
 * and the events the page collects. call builds an invocation, idles the container until the
 * callback fires, and parses the answer. waitFor idles until some event text appears, and events
 * filters the page's events down to one taskId. HTTP tests use LocalServer; the WebSocket test
 * runs its own one-connection server on a thread with echoOnce, readLine and frame.
 */
package com.sankuai.meituan.kernel.net.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The kernel's MSI network APIs through a page's gateway, after the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class NetMsiApiTest {

    /**
     * The invocation JSON is built by concatenation, so args must already be valid JSON and name
     * and taskId must need no escaping; taskId goes into innerArgs, which is how events are
     * matched back to their task later.
     */
    private static JsonObject call(MsiTestContainer page, String name, String taskId, String args) {
        final AtomicReference<String> result = new AtomicReference<>();
        page.portal.invokeAsync(new StringRequestData.Builder().requestData("{\"name\":\"" + name
                + "\",\"scope\":\"default\",\"callbackId\":\"7\",\"args\":" + args
                + ",\"innerArgs\":{\"taskId\":\"" + taskId + "\"}}").build(), new ApiCallback<String>() {
            // Success and failure both fill the same reference, so the caller parses an error body
            // the same way as a result.
            public void onSuccess(String data) { result.set(data); }
            public void onFail(String error) { result.set(error); }
        });
        // At most 500 idle rounds, ending early once a callback has set the result; if none came,
        // the assertion names the API and lists the events seen.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            MsiTestContainer.idle();
        }
        assertNotNull("no answer to " + name + "; events " + page.events, result.get());
        return MsiTestContainer.json(result.get());
    }

    private static void waitFor(MsiTestContainer page, String event) {
        // Matches the text anywhere in the joined event list, so it can hit an event name or its
        // data; unlike call it doesn't fail on running out of rounds, leaving the next assertion
        // to report.
        for (int i = 0; i < 500 && !page.events.toString().contains(event); i++) {
            MsiTestContainer.idle();
        }
    }

    /** SseTask.start gives onOpen, each onMessage and onClosed; abort stops an open stream. */
    @Test
    public void sseTaskStreamsEventsAndAborts() throws Exception {
        CommonAppStart.start();
        MsiTestContainer page = new MsiTestContainer();
        try (LocalServer server = new LocalServer().reply("/sse", 200, "text/event-stream",
                "id: 1\nevent: tick\ndata: one\n\ndata: two\n\n").replyHeld("/held", "text/event-stream", "data: first\n\n")) {
            assertEquals(200, call(page, "SseTask.start", "s1", "{\"url\":\"" + server.url("/sse") + "\"}").get("statusCode").getAsInt());
            waitFor(page, "onClosed");
            // The second message is expected with id 1 though its block has no id line, since the
            // last event id carries over, while the event name tick does not.
            assertEquals("[SseTask.onOpen null, SseTask.onMessage {\"id\":\"1\",\"event\":\"tick\",\"data\":\"one\"}, "
                    + "SseTask.onMessage {\"id\":\"1\",\"data\":\"two\"}, SseTask.onClosed null]", events(page, "s1"));

            // The held stream never ends on its own, so only abort can close it.
            call(page, "SseTask.start", "s2", "{\"url\":\"" + server.url("/held") + "\"}");
            waitFor(page, "first");
            assertEquals(200, call(page, "SseTask.abort", "s2", "{}").get("statusCode").getAsInt());
            // Polls up to 200 times with 20 ms pauses (about 4 s) for the server to record the
            // closed connection, because the close happens on another thread.
            for (int i = 0; i < 200 && !server.received.contains("closed /held"); i++) {
                Thread.sleep(20);
            }
            assertTrue(server.received.toString(), server.received.contains("closed /held"));
            // After abort, no onClosed event is expected, only the open and the first message.
            assertEquals("[SseTask.onOpen null, SseTask.onMessage {\"data\":\"first\"}]", events(page, "s2"));
        }
    }

    /** The events of a task, each as its name and data. */
    private static String events(MsiTestContainer page, String taskId) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String event : page.events) {
            // Each event string is a name, a space, then JSON; the first space splits them, so
            // names must contain none.
            int space = event.indexOf(' ');
            JsonObject body = MsiTestContainer.json(event.substring(space + 1)).getAsJsonObject("data");
            if (taskId.equals(body.getAsJsonObject("innerArgs").get("taskId").getAsString())) {
                // body.get("data") is a JsonElement printed as JSON, or null when absent, which
                // gives entries such as "SseTask.onOpen null".
                out.add(event.substring(0, space) + " " + body.get("data"));
            }
        }
        return out.toString();
    }

    /** request, downloadFile (with progress) and uploadFile against the local server. */
    @Test
    public void requestDownloadAndUploadReachTheServer() throws Exception {
        CommonAppStart.start();
        MsiTestContainer page = new MsiTestContainer();
        try (LocalServer server = new LocalServer().reply("/r", 200, "application/json", "{\"a\":1}")
                .reply("/f.txt", 200, "text/plain", "file body").reply("/up", 200, "text/plain", "stored")) {
            // request sends the data object as the POST body; the answer's responseBody holds
            // statusCode and the response text under data.
            JsonObject answer = call(page, "request", "r1", "{\"url\":\"" + server.url("/r") + "\",\"method\":\"POST\",\"data\":{\"q\":2}}")
                    .getAsJsonObject("responseBody");
            assertEquals(200, answer.get("statusCode").getAsInt());
            assertEquals("{\"a\":1}", answer.get("data").getAsString());
            assertEquals("POST /r {\"q\":2}", server.received.get(0));

            String saved = call(page, "downloadFile", "d1", "{\"url\":\"" + server.url("/f.txt") + "\"}")
                    .getAsJsonObject("responseBody").get("tempFilePath").getAsString();
            assertEquals("file body", new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
            // "file body" is 9 bytes, so a single progress event is expected at 100 with 9 bytes
            // written of 9 expected.
            assertEquals("[DownloadTask.onProgressUpdate {\"progress\":100,\"totalBytesWritten\":9,\"totalBytesExpectedToWrite\":9}]", events(page, "d1"));

            File file = File.createTempFile("upload", ".txt");
            Files.write(file.toPath(), "upload body".getBytes(StandardCharsets.UTF_8));
            answer = call(page, "uploadFile", "u1", "{\"url\":\"" + server.url("/up") + "\",\"filePath\":\""
                    + file.getAbsolutePath() + "\",\"name\":\"file\",\"formData\":{\"k\":\"v\"}}").getAsJsonObject("responseBody");
            assertEquals(200, answer.get("statusCode").getAsInt());
            assertEquals("stored", answer.get("data").getAsString());
            // Index 2 is the third request, after /r and /f.txt; the multipart body should hold
            // the form field's name and the file's text.
            String upload = server.received.get(2);
            assertTrue(upload, upload.startsWith("POST /up ") && upload.contains("name=\"k\"") && upload.contains("upload body"));
        }
    }

    /** connectSocket opens a WebSocket; frames go both ways and close ends it. */
    @Test
    public void socketFramesGoBothWays() throws Exception {
        CommonAppStart.start();
        MsiTestContainer page = new MsiTestContainer();
        // Port 0 lets the system pick a free port, which is then put into the ws URL; backlog 1 on
        // loopback suits the single connection echoOnce accepts.
        try (final java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            // heard receives the first text frame the server reads, or the server thread's
            // exception, so the timed get fails the test rather than hanging.
            final java.util.concurrent.CompletableFuture<String> heard = new java.util.concurrent.CompletableFuture<>();
            new Thread(() -> echoOnce(server, heard)).start();
            assertEquals(200, call(page, "connectSocket", "w1", "{\"url\":\"ws://127.0.0.1:" + server.getLocalPort() + "/ws\"}")
                    .get("statusCode").getAsInt());
            // Waits for the server's greeting so the socket is open before send is called.
            waitFor(page, "hello");
            assertEquals(200, call(page, "SocketTask.send", "w1", "{\"data\":\"ping\"}").get("statusCode").getAsInt());
            assertEquals("ping", heard.get(5, java.util.concurrent.TimeUnit.SECONDS));
            waitFor(page, "echo:ping");
            call(page, "SocketTask.close", "w1", "{\"code\":1000,\"reason\":\"done\"}");
            waitFor(page, "onClose");
            String events = events(page, "w1");
            // Only the prefix of the open event is checked; the three later events must match
            // exactly and in order.
            assertTrue(events, events.startsWith("[SocketTask.onOpen ") && events.endsWith(", SocketTask.onMessage {\"data\":\"hello\"}, "
                    + "SocketTask.onMessage {\"data\":\"echo:ping\"}, SocketTask.onClose {\"reason\":\"done\",\"code\":1000}]"));
        }
    }

    /** A one-connection WebSocket server: greets with "hello", echoes one text frame, answers the close. */
    private static void echoOnce(java.net.ServerSocket server, java.util.concurrent.CompletableFuture<String> heard) {
        try (java.net.Socket socket = server.accept()) {
            java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
            java.io.OutputStream out = socket.getOutputStream();
            String key = null;
            // The header block ends at an empty line; readLine also returns an empty string at end
            // of stream, which ends the loop as well.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    // The comparison lowercases the line so any header case matches; substring(18)
                    // skips the 18 characters of the prefix.
                    key = line.substring(18).trim();
                }
            }
            // The Sec-WebSocket-Accept value is the SHA-1 of the client key plus the fixed GUID
            // the WebSocket handshake defines, Base64 encoded; the client checks it before
            // opening.
            String accept = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // 0x81 is the final-fragment bit plus text opcode 1.
            frame(out, 0x81, "hello".getBytes(StandardCharsets.UTF_8));
            while (true) {
                int op = in.readUnsignedByte() & 0x0f;
                // Drops the mask bit; lengths up to 125 sit in this byte, and 126 means a 16-bit
                // length follows.
                int length = in.readUnsignedByte() & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                }
                // Client frames carry a four-byte mask before the payload, and each payload byte
                // is XORed with mask[i % 4] to recover the text.
                byte[] mask = new byte[4];
                in.readFully(mask);
                byte[] payload = new byte[length];
                in.readFully(payload);
                for (int i = 0; i < length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // Opcode 8 is close: the same payload (code and reason) is sent back in a 0x88
                // frame before returning, which closes the socket.
                if (op == 8) {
                    frame(out, 0x88, payload);
                    return;
                }
                String text = new String(payload, StandardCharsets.UTF_8);
                // Only the first complete takes effect; later frames are still echoed.
                heard.complete(text);
                frame(out, 0x81, ("echo:" + text).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any failure, such as the client closing before a close frame, makes the waiting test
            // fail with this exception.
            heard.completeExceptionally(e);
        }
    }

    /**
     * Reads one byte per char, dropping CR and stopping at LF or end of stream, which works for
     * ASCII headers.
     */
    private static String readLine(java.io.DataInputStream in) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void frame(java.io.OutputStream out, int first, byte[] payload) throws java.io.IOException {
        out.write(first);
        // A single length byte, so payloads must be under 126 bytes; server frames are sent
        // unmasked.
        out.write(payload.length);
        out.write(payload);
        out.flush();
    }
}
