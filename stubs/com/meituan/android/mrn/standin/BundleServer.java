/*
 * Stand-in for the MRN bundle delivery server (not part of the app): a small HTTP server on this
 * machine (127.0.0.1) that answers MRNUpdater's check-update call and serves the bundle zips it
 * lists. Runs and tests reach it through the "localServer" check-update environment
 * (MRNBundleEnvironment.setCheckUpdateEnv) with the debug host set to host().
 */
package com.meituan.android.mrn.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the latest published release of each bundle. POST /api/mrn/checkUpdate answers
 * {code: 0, data: [{name, version, url, zipMd5, tags}]} with the releases of the asked "names" (all
 * releases when none are asked); GET /bundles/NAME_VERSION.zip serves a release's zip.
 */
public class BundleServer implements Closeable {

    private static final class Release {
        final String name;
        final String version;
        final byte[] zip;
        final String tags;

        Release(String name, String version, byte[] zip, String tags) {
            this.name = name;
            this.version = version;
            this.zip = zip;
            this.tags = tags;
        }
    }

    private final HttpServer server;
    private final Map<String, Release> releases = new ConcurrentHashMap<>();
    private final List<JSONObject> checkRequests = new ArrayList<>();

    public BundleServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/mrn/checkUpdate", this::checkUpdate);
        server.createContext("/bundles/", this::bundle);
        server.start();
    }

    /** host:port of this server, the form the debug host setting takes. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + host() + "/";
    }

    /** Publishes a bundle release; tags is a comma-separated list or null. */
    public void publish(String name, String version, byte[] zip, String tags) {
        releases.put(name, new Release(name, version, zip, tags));
    }

    /** The bodies of the check-update calls received so far. */
    public synchronized List<JSONObject> getCheckRequests() {
        return new ArrayList<>(checkRequests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (this) {
                checkRequests.add(request);
            }
            Set<String> names = null;
            JSONArray asked = request.optJSONArray("names");
            if (asked != null) {
                names = new HashSet<>();
                for (int i = 0; i < asked.length(); i++) {
                    names.add(asked.getString(i));
                }
            }
            JSONArray data = new JSONArray();
            for (Release release : releases.values()) {
                if (names != null && !names.contains(release.name)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("name", release.name);
                item.put("version", release.version);
                item.put("url", baseUrl() + "bundles/" + release.name + "_" + release.version + ".zip");
                item.put("zipMd5", md5(release.zip));
                if (release.tags != null) {
                    item.put("tags", release.tags);
                }
                data.put(item);
            }
            JSONObject reply = new JSONObject();
            reply.put("code", 0);
            reply.put("data", data);
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void bundle(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/bundles/".length());
        for (Release release : releases.values()) {
            if (file.equals(release.name + "_" + release.version + ".zip")) {
                send(exchange, 200, "application/zip", release.zip);
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
