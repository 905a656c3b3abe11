/*
 * Runs each request on a new HttpURLConnection and wraps its status, headers and body stream in
 * RawResponse and ResponseBody views. execute stores the connection in a volatile field right
 * after opening it, so cancel on another thread can disconnect it. Responses with code 400 or
 * above take their body from the error stream, and all others from the input stream.
 */
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the fork's requests with the platform's HttpURLConnection.
 */
public final class UrlConnectionCallFactory implements RawCall.Factory {

    private UrlConnectionCallFactory() {
    }

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory();
    }

    @Override
    public final RawCall get(final Request request) {
        return new RawCall() {
            private volatile HttpURLConnection connection;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                // The cast holds only for URLs whose connection is an HttpURLConnection, such as
                // http and https.
                final HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
                connection = conn;
                conn.setRequestMethod(request.method());
                // Milliseconds, where 0 means no read timeout. A negative value leaves the
                // connection's default.
                if (request.timeout() >= 0) {
                    conn.setReadTimeout(request.timeout());
                }
                for (Header header : request.headers()) {
                    conn.addRequestProperty(header.getName(), header.getValue());
                }
                if (request.body() != null) {
                    if (request.body().contentType() != null) {
                        // setRequestProperty replaces any Content-Type added from the request
                        // headers above, while other headers keep duplicates through
                        // addRequestProperty.
                        conn.setRequestProperty("Content-Type", request.body().contentType());
                    }
                    // The body is streamed straight to the connection, not buffered. If writing
                    // fails, the connection is dropped before the exception is rethrown.
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        request.body().writeTo(out);
                    } catch (IOException e) {
                        conn.disconnect();
                        throw e;
                    }
                }
                // Sends the request if it is not yet sent and waits for the status line.
                final int code = conn.getResponseCode();
                final List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                    // The null key holds the status line, which is left out of the header list.
                    if (entry.getKey() != null) {
                        for (String value : entry.getValue()) {
                            headers.add(new Header(entry.getKey(), value));
                        }
                    }
                }
                final InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                final ResponseBody body = new ResponseBody() {
                    @Override
                    public String contentType() {
                        return conn.getContentType();
                    }

                    @Override
                    public long contentLength() {
                        // -1 when the length is unknown.
                        return conn.getContentLength();
                    }

                    @Override
                    public InputStream source() {
                        return in;
                    }
                };
                final String reason = conn.getResponseMessage();
                return new RawResponse() {
                    @Override
                    public String url() {
                        // The URL as requested, even if the connection followed a redirect.
                        return request.url();
                    }

                    @Override
                    public int code() {
                        return code;
                    }

                    @Override
                    public String reason() {
                        return reason;
                    }

                    @Override
                    public List<Header> headers() {
                        return headers;
                    }

                    @Override
                    public ResponseBody body() {
                        return body;
                    }
                };
            }

            @Override
            public void cancel() {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
    }
}
