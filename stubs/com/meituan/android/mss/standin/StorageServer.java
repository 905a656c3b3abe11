/*
 * Stand-in: an S3-style object storage server and a business auth server on this machine
 * (127.0.0.1), for runs and tests of the storage upload (com.meituan.android.mss). Not part of
 * the app; the "acatx.server" setting points the storage client at it.
 */
package com.meituan.android.mss.standin;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores objects under /BUCKET/KEY: PUT puts one; POST ?uploads starts a multipart upload, PUT
 * ?partNumber=N&uploadId=ID puts a part (its ETag is the MD5), POST ?uploadId=ID joins the listed
 * parts. Every storage request must carry "Authorization: AWS KEY:SIGNATURE", the Base64
 * HMAC-SHA1 of the S3 string to sign under a secret this server knows, else 403. POST /auth
 * (form bucketName, stringToSign) signs for a business as its auth server would, answering
 * {"auth": "..."}, or 403 once {@link #refuseAuth} is set.
 */
public class StorageServer {
    private final HttpServer server;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger nextUploadId = new AtomicInteger();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public volatile boolean refuseAuth;
    /** A pause before each storage answer, so that an upload can be aborted while it runs. */
    public volatile long answerDelayMs;

    public static final String BUSINESS_KEY = "business-ak";
    private static final String BUSINESS_SECRET = "business-sk";

    public StorageServer() throws IOException {
        secrets.put(BUSINESS_KEY, BUSINESS_SECRET);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Lets temporary (STS) keys sign requests. */
    public void addKey(String accessKey, String secretKey) {
        secrets.put(accessKey, secretKey);
    }

    public byte[] object(String bucket, String key) {
        return objects.get("/" + bucket + "/" + key);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = read(exchange.getRequestBody());
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> params = params(query);
        try {
            if ("/auth".equals(path)) {
                Map<String, String> form = params(new String(body, StandardCharsets.UTF_8));
                if (refuseAuth) {
                    answer(exchange, 403, "application/json", "{\"success\":false}");
                } else {
                    answer(exchange, 200, "application/json", "{\"auth\":\"" + authorization(BUSINESS_KEY,
                            BUSINESS_SECRET, form.get("stringToSign")).replace("\n", "") + "\"}");
                }
                return;
            }
            if (!signed(exchange, method, path, params)) {
                answer(exchange, 403, "application/xml", "<Error><Code>SignatureDoesNotMatch</Code>"
                        + "<Message>bad signature</Message><RequestId>r1</RequestId></Error>");
                return;
            }
            if (answerDelayMs > 0) {
                Thread.sleep(answerDelayMs);
            }
            if ("PUT".equals(method) && params.containsKey("uploadId")) {
                Map<Integer, byte[]> parts = uploads.get(params.get("uploadId"));
                if (parts == null) {
                    answer(exchange, 404, "application/xml", "<Error><Code>NoSuchUpload</Code></Error>");
                    return;
                }
                // No part size is checked here, while S3 refuses at completion any part but the
                // last that is under 5 MB (EntityTooSmall).
                parts.put(Integer.parseInt(params.get("partNumber")), body);
                exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                answer(exchange, 200, "text/plain", "");
            } else if ("PUT".equals(method)) {
                objects.put(path, body);
                exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                answer(exchange, 200, "text/plain", "");
            } else if ("POST".equals(method) && params.containsKey("uploads")) {
                String id = "upload-" + nextUploadId.incrementAndGet();
                uploads.put(id, new ConcurrentHashMap<Integer, byte[]>());
                answer(exchange, 200, "application/xml", "<InitiateMultipartUploadResult><Bucket>" + path.split("/")[1]
                        + "</Bucket><Key>" + path.substring(path.indexOf('/', 1) + 1) + "</Key><UploadId>" + id
                        + "</UploadId></InitiateMultipartUploadResult>");
            } else if ("POST".equals(method) && params.containsKey("uploadId")) {
                complete(exchange, path, uploads.remove(params.get("uploadId")), new String(body, StandardCharsets.UTF_8));
            } else {
                // GET and every other method answer 405, so objects can be read back only through
                // object(), while S3 serves them with GET.
                answer(exchange, 405, "text/plain", "");
            }
        } catch (Exception e) {
            answer(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Joins the listed parts in order when each ETag matches the stored part. */
    private void complete(HttpExchange exchange, String path, Map<Integer, byte[]> parts, String xml) throws Exception {
        if (parts == null) {
            answer(exchange, 404, "application/xml", "<Error><Code>NoSuchUpload</Code></Error>");
            return;
        }
        Matcher m = Pattern.compile("<Part>\\s*<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]*)</ETag>").matcher(xml);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        int count = 0;
        // Parts are joined in the order the list gives them, with no check that the numbers
        // ascend; S3 answers InvalidPartOrder for a list out of order.
        while (m.find()) {
            byte[] part = parts.get(Integer.parseInt(m.group(1)));
            if (part == null || !m.group(2).replace("&quot;", "\"").equals("\"" + md5(part) + "\"")) {
                answer(exchange, 400, "application/xml", "<Error><Code>InvalidPart</Code></Error>");
                return;
            }
            joined.write(part);
            count++;
        }
        // Every stored part must be listed or the answer is 400 InvalidPart; S3 instead completes
        // with the listed parts and drops the others.
        if (count != parts.size()) {
            answer(exchange, 400, "application/xml", "<Error><Code>InvalidPart</Code></Error>");
            return;
        }
        objects.put(path, joined.toByteArray());
        answer(exchange, 200, "application/xml", "<CompleteMultipartUploadResult><Location>" + url(path)
                + "</Location><ETag>\"" + md5(joined.toByteArray()) + "\"</ETag></CompleteMultipartUploadResult>");
    }

    private boolean signed(HttpExchange exchange, String method, String path, Map<String, String> params) throws Exception {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("AWS ") || !auth.contains(":")) {
            return false;
        }
        String accessKey = auth.substring(4, auth.lastIndexOf(':'));
        String secret = secrets.get(accessKey);
        // An unknown access key gives the same 403 SignatureDoesNotMatch answer as a bad
        // signature, where S3 answers InvalidAccessKeyId.
        if (secret == null) {
            return false;
        }
        String token = exchange.getRequestHeaders().getFirst("x-amz-security-token");
        StringBuilder resource = new StringBuilder(path);
        String sep = "?";
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Only partNumber, uploadId and uploads are added to the signed resource; S3 signature
            // version 2 signs further subresources such as acl and versionId too.
            if (e.getKey().equals("partNumber") || e.getKey().equals("uploadId") || e.getKey().equals("uploads")) {
                resource.append(sep).append(e.getKey()).append(e.getValue().isEmpty() ? "" : "=" + e.getValue());
                sep = "&";
            }
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // Of the x-amz- headers, only x-amz-security-token goes into the string to sign; S3
        // signature version 2 adds every x-amz- header, with names in lower case and sorted.
        String stringToSign = method + "\n" + orEmpty(exchange.getRequestHeaders().getFirst("Content-MD5")) + "\n"
                + orEmpty(contentType) + "\n" + orEmpty(exchange.getRequestHeaders().getFirst("Date")) + "\n"
                + (token == null ? "" : "x-amz-security-token:" + token + "\n") + resource;
        return auth.equals(authorization(accessKey, secret, stringToSign));
    }

    private static String authorization(String accessKey, String secret, String stringToSign) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] sig = mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8));
        return "AWS " + accessKey + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new TreeMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
