/*
 * Stand-in: the resource delivery server (bundles and packages by business) on this machine, for
 * runs and tests of the resource loader (com.meituan.met.mercury.load.core). Not part of the app;
 * the "acatx.server" setting points the loader at it.
 */
package com.meituan.met.mercury.standin;

import com.meituan.android.base.standin.LocalHttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers GET /ddd/resources?business=B[&names=a,b] with {"resources":[{name, version, md5, url}]}
 * for the published resources, and serves each file at /ddd/files/B/NAME/VERSION/FILE.
 */
public class DeliveryServer extends LocalHttpServer {

    private final Map<String, JSONObject> published = new ConcurrentHashMap<>();
    public final AtomicInteger downloads = new AtomicInteger();

    public DeliveryServer() throws IOException {
        super();
        route("/ddd/resources", (path, query) -> list(query));
    }

    /** Publishes (or replaces) the current version of a resource. */
    public void publish(String business, String name, String version, String fileName, final byte[] content) {
        try {
            String filePath = "/ddd/files/" + business + "/" + name + "/" + version + "/" + fileName;
            route(filePath, (p, q) -> {
                downloads.incrementAndGet();
                return new Response(200, "application/octet-stream", content);
            });
            JSONObject item = new JSONObject();
            item.put("name", name);
            item.put("version", version);
            item.put("md5", md5(content));
            item.put("url", "https://ddd.example" + filePath);
            published.put(business + "/" + name, item);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Response list(Map<String, String> query) {
        String business = query.get("business");
        String names = query.get("names");
        List<String> wanted = names == null ? null : Arrays.asList(names.split(","));
        JSONArray array = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : published.entrySet()) {
            String[] key = entry.getKey().split("/", 2);
            if (key[0].equals(business) && (wanted == null || wanted.contains(key[1]))) {
                array.put(entry.getValue());
            }
        }
        String body = "{\"resources\":" + array + "}";
        return new Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
