/*
 * Abstract request body with two factories that turn text or bytes into a fixed-length body
 * through RequestBodyBuilder.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The body of a request: its content type, its length (-1 when unknown) and its bytes.
 */
public abstract class RequestBody {

    public abstract String contentType();

    public long contentLength() {
        return -1;
    }

    public abstract void writeTo(OutputStream out) throws IOException;

    public static RequestBody create(MediaType mediaType, String content) {
        // Text is encoded in the media type's charset, falling back to UTF-8. With no media type,
        // the body also has no content type.
        Charset charset = mediaType == null ? Charset.forName("UTF-8") : mediaType.charset(Charset.forName("UTF-8"));
        return RequestBodyBuilder.build(content.getBytes(charset), mediaType == null ? null : mediaType.toString());
    }

    public static RequestBody create(MediaType mediaType, byte[] content) {
        return RequestBodyBuilder.build(content, mediaType == null ? null : mediaType.toString());
    }
}
