/*
 * Collects a request's URL, method, headers and body. execute then runs it over an
 * HttpURLConnection from CronetEngineManager and returns a CronetResponse instead of throwing an
 * IOException. The response object is made before the connection opens, and its lap timer records
 * each step as the request passes it.
 */
package com.meituan.cronet.request;

import com.meituan.cronet.CronetEngineManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.chromium.meituan.net.NetworkChangeNotifier;
import org.chromium.meituan.net.NetworkException;

/**
 * One request through the Cronet engine: its URL, method, headers and body, run by execute over
 * the engine's connection. The trace id marks the request's report on this thread.
 */
public final class CronetRequestBuilder {
    private final URL url;
    private final String traceId;
    /**
     * Kept as name-value pairs in order; a repeated name is added again, not replaced.
     */
    private final List<String[]> headers = new ArrayList<>();
    private String method = "GET";
    private byte[] body;

    public CronetRequestBuilder(URL url, String traceId) {
        this.url = url;
        this.traceId = traceId;
    }

    public CronetRequestBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public CronetRequestBuilder addHeader(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    public CronetRequestBuilder setBody(byte[] body) {
        this.body = body;
        return this;
    }

    /**
     * Runs the request and gives the engine's answer. A failure is kept in the response rather
     * than thrown; a status of 400 or more keeps the body read from the error stream and a
     * FileNotFoundException, as the engine's connection gives it.
     */
    public CronetResponse execute(boolean useCache) {
        CronetEngineManager manager = CronetEngineManager.getInstance();
        // The trace id is set on the shared manager before its request info is taken and the
        // connection is opened.
        manager.setId(traceId);
        NetworkChangeNotifier notifier = NetworkChangeNotifier.a();
        CronetResponse response = new CronetResponse(manager.getRequestInfo(),
                notifier == null ? 0 : notifier.getCurrentConnectionType());
        // First lap, taken before connecting. A full run adds two more, after the headers and
        // after the body: with laps 100, 160 and 190, the wait for headers is 60 ms and the body
        // read takes 30 ms. A run that fails before the headers holds only this one.
        response.getLapTimer().laps.add(System.currentTimeMillis());
        HttpURLConnection connection = manager.openConnection(url);
        if (connection == null) {
            response.setException(new NetworkException("cronet engine not ready", -1));
            return response;
        }
        try {
            connection.setRequestMethod(method);
            connection.setUseCaches(useCache);
            for (String[] header : headers) {
                connection.addRequestProperty(header[0], header[1]);
            }
            // The body is written and its stream closed before getResponseCode, which sends the
            // request.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            response.setStatus(connection.getResponseCode(), connection.getResponseMessage(), connection.getHeaderFields());
            response.getLapTimer().laps.add(System.currentTimeMillis());
            try {
                response.setBody(readAll(connection.getInputStream()));
            } catch (FileNotFoundException e) {
                // If reading the error stream throws, the outer catch keeps that exception instead
                // and the third lap is not added.
                response.setBody(readAll(connection.getErrorStream()));
                response.setException(e);
            }
            response.getLapTimer().laps.add(System.currentTimeMillis());
        } catch (IOException e) {
            response.setException(e);
        } finally {
            // Runs on every path once a connection exists, failures included.
            connection.disconnect();
        }
        return response;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream, which getErrorStream can return, yields an empty body.
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        return out.toByteArray();
    }
}
