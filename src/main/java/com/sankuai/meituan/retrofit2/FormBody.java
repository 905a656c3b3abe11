/*
 * Builds an application/x-www-form-urlencoded request body: Builder collects name=value pairs,
 * build joins them with '&', and the string is turned into UTF-8 bytes once, which contentLength
 * and writeTo both serve.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * An application/x-www-form-urlencoded body.
 */
public final class FormBody extends RequestBody {
    private final byte[] bytes;

    private FormBody(String encoded) {
        // Encoding once here keeps contentLength equal to exactly the bytes writeTo writes.
        this.bytes = encoded.getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    @Override
    public final String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final long contentLength() {
        return bytes.length;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    public static final class Builder {
        private final List<String> pairs = new ArrayList<>();

        public final Builder add(String name, String value) {
            // Both parts go through URLEncoder, so add("q", "a b&c") yields "q=a+b%26c"; a null
            // name or value becomes an empty string.
            pairs.add(encode(name) + "=" + encode(value));
            return this;
        }

        public final Builder addEncoded(String name, String value) {
            // Used as given, so a '&' or '=' inside either part splits or shifts the pair when
            // parsed.
            pairs.add(name + "=" + value);
            return this;
        }

        public final FormBody build() {
            // The builder is not cleared, so a second build repeats these pairs plus any added
            // since; with no pairs the body is empty and its length 0.
            StringBuilder sb = new StringBuilder();
            for (String pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(pair);
            }
            return new FormBody(sb.toString());
        }

        private static String encode(String s) {
            try {
                return URLEncoder.encode(s == null ? "" : s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on the JVM, so this branch cannot be reached.
                throw new AssertionError(e);
            }
        }
    }
}
