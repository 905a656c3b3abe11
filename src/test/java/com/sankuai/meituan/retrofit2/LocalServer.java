package com.sankuai.meituan.retrofit2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A local HTTP server for the network tests: answers each path with a fixed reply and keeps what it received. */
public final class LocalServer implements AutoCloseable {
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final List<com.sun.net.httpserver.Headers> receivedHeaders = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default;
        // contexts added after start still serve requests.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public LocalServer reply(String path, final int code, final String contentType, final String body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The whole request body is read before answering, so the recorded line includes
                // it.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Recorded as method, URI with its query, then body, separated by spaces; a GET
                // with no body ends in a space, as in "GET /api/items/one?id=7 ".
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(out.toByteArray(), StandardCharsets.UTF_8));
                receivedHeaders.add(exchange.getRequestHeaders());
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", contentType);
                exchange.getResponseHeaders().add("X-Test", "yes");
                // A length of -1 tells HttpServer that no body follows when the reply is empty;
                // otherwise the exact byte count is sent as the content length.
                exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        return this;
    }

    /** Serves content at path, honouring "Range: bytes=N-" with a 206 partial answer. */
    public LocalServer replyRange(String path, final String content) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receivedHeaders.add(exchange.getRequestHeaders());
                byte[] all = content.getBytes(StandardCharsets.UTF_8);
                String range = exchange.getRequestHeaders().getFirst("Range");
                // Only the number after bytes= and before the dash is used, so "bytes=5-" gives
                // from 5; with no such header the content is served from 0.
                int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " from " + from);
                byte[] bytes = java.util.Arrays.copyOfRange(all, from, all.length);
                if (from > 0) {
                    // For content of 11 bytes and from 5, the header is "bytes 5-10/11", the
                    // status is 206 and 6 bytes are sent.
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
                }
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        return this;
    }

    /** Sends first as a chunked stream and keeps the stream open until the client goes or the server stops. */
    public LocalServer replyHeld(String path, final String contentType, final String first) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Content-Type", contentType);
                // A length of 0 selects chunked encoding, so the body can keep streaming without a
                // declared size.
                exchange.sendResponseHeaders(200, 0);
                OutputStream os = exchange.getResponseBody();
                try {
                    os.write(first.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    // Writes ":\n" every 50 ms, 100 times, which keeps the stream open for about 5
                    // seconds unless a write fails first.
                    for (int i = 0; i < 100; i++) {
                        Thread.sleep(50);
                        os.write(":\n".getBytes(StandardCharsets.UTF_8));
                        os.flush();
                    }
                } catch (InterruptedException | IOException gone) {
                    // Only a failed write or an interrupt records a closed line with the URI; a
                    // stream that finishes all 100 writes records nothing.
                    received.add("closed " + exchange.getRequestURI());
                } finally {
                    exchange.close();
                }
            }
        });
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }
}
