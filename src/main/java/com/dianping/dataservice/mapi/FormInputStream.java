package com.dianping.dataservice.mapi;

import com.dianping.util.LazyInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * A form body from a flat name, value, name, value array: "name=value&name=value", URL-encoded
 * as UTF-8. A trailing name without a value is dropped.
 */
public final class FormInputStream extends LazyInputStream {
    private final String[] pairs;

    public FormInputStream(String... pairs) {
        this.pairs = pairs == null ? new String[0] : pairs;
    }

    public final String encoded() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
        }
        return sb.toString();
    }

    @Override
    protected final InputStream createStream() throws IOException {
        return new ByteArrayInputStream(encoded().getBytes("UTF-8"));
    }
}
