/*
 * Stand-in: a small HTTP/1.1 server on this machine (127.0.0.1) for the servers the app's jobs
 * call (file downloads, app update). Not part of the app; runs and tests point the code's base
 * URLs at it through their settings.
 */
package com.meituan.android.base.standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves GET requests from registered routes; unknown paths get 404. A route's body is sent in
 * chunks, with an optional pause between chunks so that slow downloads can be seen and cancelled.
 */
public class LocalHttpServer implements Closeable {

    /**
     * Answers one request.
     */
    public interface Route {
        Response handle(String path, Map<String, String> query);
    }

    public static final class Response {
        final int code;
        final String contentType;
        final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final ServerSocket serverSocket;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private volatile int chunkSize = 8192;
    private volatile long chunkDelayMs;

    public LocalHttpServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "local-http-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + path;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void file(String path, final String contentType, final byte[] body) {
        route(path, (p, q) -> new Response(200, contentType, body));
    }

    /**
     * Sends bodies in chunks of the given size with the given pause after each.
     */
    public void throttle(int chunkSize, long chunkDelayMs) {
        this.chunkSize = chunkSize;
        this.chunkDelayMs = chunkDelayMs;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "local-http-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String line;
            int contentLength = 0;
            // A body sent with chunked transfer encoding has no Content-Length, so contentLength
            // stays 0 and that body is never read into the query.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // Only the body length is needed, to read a form body.
                if (line.toLowerCase().startsWith("content-length:")) {
                    contentLength = Integer.parseInt(line.substring(15).trim());
                }
            }
            // The request method is never checked: a GET and a POST to the same path reach the
            // same route, and the only difference is that a body is read when there is a
            // Content-Length.
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            Map<String, String> query = parseQuery(q >= 0 ? target.substring(q + 1) : "");
            if (contentLength > 0) {
                // A form body (POST) is read and its fields join the query's.
                char[] body = new char[contentLength];
                int read = 0;
                while (read < contentLength) {
                    int n = reader.read(body, read, contentLength - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                query.putAll(parseQuery(new String(body, 0, read)));
            }
            Route route = routes.get(path);
            Response response = route == null ? new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : route.handle(path, query);
            write(s.getOutputStream(), response);
        } catch (IOException | RuntimeException ignored) {
            // the client went away
        }
    }

    private void write(OutputStream out, Response response) throws IOException {
        byte[] body = response.body == null ? new byte[0] : response.body;
        // Every status other than 200 gets the reason phrase Error, and each response ends with
        // Connection: close, so one connection carries exactly one request.
        String head = "HTTP/1.1 " + response.code + (response.code == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + response.contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        for (int offset = 0; offset < body.length; offset += chunkSize) {
            out.write(body, offset, Math.min(chunkSize, body.length - offset));
            out.flush();
            if (chunkDelayMs > 0) {
                try {
                    Thread.sleep(chunkDelayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, "UTF-8");
                String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
                values.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }
}
