/*
 * Runs a JDK HttpServer on a free loopback port and publishes its base URL through the
 * ServerSetting system property. Every request is logged in requests. POSTs are also logged with
 * their body in posts and answered 200 with "{}"; other methods are answered from files, then from
 * responses, else with 404 and an empty body. Tests fill the maps before they trigger the code
 * under test, then read the logs. The collections are concurrent because the server thread writes
 * them while the test thread reads. close stops the server and clears the property.
 */
package com.meituan.android.common;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test server on this machine that the part's URLs are pointed at (ServerSetting): GET answers
 * the body, or the bytes of the file, set for the path (404 without either); POST bodies are recorded per path and answered 200.
 */
public final class LocalServer implements AutoCloseable {
    /**
     * Maps a path to a body sent as UTF-8; it is consulted only when files has no entry for that
     * path.
     */
    public final Map<String, String> responses = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Each entry is the request path, a space, then the whole body, so a search for text can also
     * match the path.
     */
    public final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * Each entry is the method, a space and the full request URI including its query, so tests can
     * check the query parameters sent.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] reply;
            int code;
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(path + " " + read(exchange.getRequestBody()));
                code = 200;
                reply = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                code = 200;
                reply = files.get(path);
            } else {
                String body = responses.get(path);
                code = body == null ? 404 : 200;
                reply = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer that no body follows, so an empty 404 sends no
            // content, while other replies are sent with their fixed length.
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** Waits until a POST body containing text arrived. */
    public boolean awaitPost(String text, long timeoutMs) throws InterruptedException {
        // Scans posts every 20 ms until the deadline. Returns true on the first entry that
        // contains text, and false once timeoutMs has passed without a match.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            for (String p : posts) {
                if (p.contains(text)) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Override
    public void close() {
        server.stop(0);
        // Clearing the property after stopping means later code no longer builds URLs against the
        // closed port.
        System.clearProperty(ServerSetting.PROPERTY);
    }
}
