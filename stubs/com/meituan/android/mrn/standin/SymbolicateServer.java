/*
 * Stand-in for the MRN source-map symbolicate service (not part of the app): a small HTTP server
 * on this machine (127.0.0.1) that maps a red box's bundle frames back to their sources through
 * the source maps a run or test adds. The red box reaches it through the server setting
 * (system property "acatx.server" = url("")).
 */
package com.meituan.android.mrn.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /api/fworks-runtime/MRN/sourcemap/symbolicate takes {stack: [{file, lineNumber, column,
 * method}]} and answers {code: 200, data: [{source, line, column, name}]}, a frame for each frame
 * asked, in order. A frame whose file has a source map (version 3) is mapped through its segment
 * nearest at or before the column on its line (lines from 1, columns from 0); any other frame
 * comes back as it was sent.
 */
public class SymbolicateServer implements Closeable {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final HttpServer server;
    private final Map<String, JSONObject> sourceMaps = new ConcurrentHashMap<>();

    public SymbolicateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/fworks-runtime/MRN/sourcemap/symbolicate", this::symbolicate);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The source map of a bundle file, under the name the red box sends (such as "app/index.js"). */
    public void addSourceMap(String file, String sourceMap) throws JSONException {
        sourceMaps.put(file, new JSONObject(sourceMap));
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void symbolicate(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONArray stack = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("stack");
            JSONArray data = new JSONArray();
            for (int i = 0; i < stack.length(); i++) {
                JSONObject frame = stack.getJSONObject(i);
                JSONObject sourceMap = sourceMaps.get(frame.optString("file"));
                JSONObject mapped = sourceMap == null ? null : map(sourceMap, frame.optInt("lineNumber"), frame.optInt("column"));
                data.put(mapped != null ? mapped : new JSONObject().put("source", frame.optString("file"))
                        .put("line", frame.optInt("lineNumber")).put("column", frame.optInt("column"))
                        .put("name", frame.optString("method")));
            }
            BundleServer.send(exchange, 200, JSON, new JSONObject().put("code", 200).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IllegalArgumentException e) {
            BundleServer.send(exchange, 400, JSON, new byte[0]);
        }
    }

    /** The source position of a generated one, or null where the map has none for that line. */
    private static JSONObject map(JSONObject sourceMap, int line, int column) throws JSONException {
        String[] lines = sourceMap.getString("mappings").split(";", -1);
        int[] state = new int[5]; // generated column, source, source line, source column, name
        int[] found = null;
        boolean named = false;
        for (int l = 0; l < lines.length && l < line; l++) {
            state[0] = 0;
            for (String segment : lines[l].split(",")) {
                if (segment.isEmpty()) {
                    continue;
                }
                int fields = decode(segment, state);
                if (l == line - 1 && fields >= 4 && state[0] <= column) {
                    found = state.clone();
                    named = fields == 5;
                }
            }
        }
        if (found == null) {
            return null;
        }
        JSONObject frame = new JSONObject()
                .put("source", sourceMap.getJSONArray("sources").getString(found[1]))
                .put("line", found[2] + 1)
                .put("column", found[3]);
        return frame.put("name", named ? sourceMap.getJSONArray("names").getString(found[4]) : "");
    }

    /** Adds a segment's Base64 VLQ fields to the running state; answers how many it holds. */
    private static int decode(String segment, int[] state) {
        int field = 0;
        int value = 0;
        int shift = 0;
        for (int i = 0; i < segment.length(); i++) {
            int digit = BASE64.indexOf(segment.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("not Base64: " + segment);
            }
            value += (digit & 31) << shift;
            shift += 5;
            if ((digit & 32) == 0) {
                state[field++] += (value & 1) == 0 ? value >> 1 : -(value >> 1);
                value = 0;
                shift = 0;
            }
        }
        return field;
    }
}
