/*
 * Encodes a map of form fields as key=value pairs joined by '&' and serves the bytes as a lazily
 * opened stream. The query is built only when LazyInputStream first calls openStream, while
 * toString rebuilds it on every call. Keys are written as given; only values are URL-encoded, with
 * the charset, which defaults to ISO-8859-1.
 */
package com.dianping.nvnetwork.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

public final class FormBodyStream extends LazyInputStream {
    private HashMap<String, String> params;
    private String charset;

    public FormBodyStream(HashMap<String, String> map) {
        this(map, "ISO-8859-1");
    }

    public FormBodyStream(HashMap<String, String> map, String charset) {
        // The map is kept, not copied, so changes made before the stream opens show up in the
        // body.
        this.params = map;
        this.charset = charset;
    }

    public FormBodyStream(String... keyValues) {
        super();
        HashMap<String, String> map = new HashMap<String, String>(keyValues.length / 2);
        int index = 0;

        // Arguments are read as key, value pairs. An odd trailing key is dropped, so five strings
        // give two fields, and a repeated key keeps its last value.
        while(index < keyValues.length / 2) {
            map.put(keyValues[index * 2], keyValues[index * 2 + 1]);
            ++index;
        }

        this.params = map;
        this.charset = "ISO-8859-1";
    }

    // Convert form parameters into an encoded query string
    private String buildQuery() throws UnsupportedEncodingException {

        // If there is a parameter, connect them with the symbol & and add them to the string
        String encoded = "";
        StringBuilder builder = new StringBuilder();
        // Pair order follows HashMap iteration and is not fixed.
        for(Map.Entry<String, String> entry : this.params.entrySet()) {
            if(builder.length() > 0) {
                builder.append('&');
            }

            builder.append(entry.getKey());
            builder.append('=');
            // A null value still writes the key and '=', e.g. "a=".
            if(entry.getValue() != null) {
                builder.append(URLEncoder.encode(entry.getValue(), this.charset));
            }
        }


        encoded = builder.toString();
        return encoded;
    }

    @Override
    protected final InputStream openStream() throws IOException {
        try {
            return new ByteArrayInputStream(this.buildQuery().getBytes(this.charset));
        }
        catch(UnsupportedCharsetException Charset) {
            // Wraps the unchecked charset error so that LazyInputStream records and rethrows an
            // IOException.
            throw new IOException(Charset.getMessage());
        }
    }

    @Override
    public final String toString() {
        try {
            return this.buildQuery();
        }
        catch(Exception exception) {
            // Encoding failures give an empty string here instead of an exception.
            return "";
        }
    }
}
