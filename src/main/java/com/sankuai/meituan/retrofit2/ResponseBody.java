/*
 * Abstract response body: subclasses supply the content type, the length and a stream. bytes and
 * string drain that stream fully and then close it, and create builds a body over an in-memory
 * array.
 */
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * The body of a response, read once from source().
 */
public abstract class ResponseBody implements Closeable {

    public abstract String contentType();

    public abstract long contentLength();

    public abstract InputStream source();

    public final byte[] bytes() throws IOException {
        // A missing stream reads as an empty body instead of failing.
        InputStream in = source();
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KiB chunks until read returns -1, copying only the n bytes each read
            // filled.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closed in finally, so the stream is released even when a read throws.
            in.close();
        }
    }

    /** The body decoded with the content type's charset, UTF-8 by default. */
    public final String string() throws IOException {
        // When the content type cannot be parsed into a MediaType, UTF-8 is used directly.
        MediaType type = MediaType.parse(contentType());
        Charset charset = type == null ? Charset.forName("UTF-8") : type.charset(Charset.forName("UTF-8"));
        return new String(bytes(), charset);
    }

    @Override
    public void close() {
        InputStream in = source();
        // Close failures are swallowed, so close itself never throws.
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static ResponseBody create(final String contentType, final byte[] content) {
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public InputStream source() {
                // Each call returns a new stream over the same array, so a body made here can be
                // read more than once.
                return new java.io.ByteArrayInputStream(content);
            }
        };
    }
}
