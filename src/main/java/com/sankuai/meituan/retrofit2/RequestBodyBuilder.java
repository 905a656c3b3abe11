/*
 * Wraps a byte array as a RequestBody whose length is the array size and whose writeTo writes the
 * whole array in one call.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes request bodies from bytes.
 */
public final class RequestBodyBuilder {

    private RequestBodyBuilder() {
    }

    public static RequestBody build(final byte[] content, final String contentType) {
        // A null array becomes an empty one, so the length is 0 and writeTo writes nothing. A
        // non-null array is held, not copied.
        final byte[] bytes = content == null ? new byte[0] : content;
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(bytes);
            }
        };
    }
}
