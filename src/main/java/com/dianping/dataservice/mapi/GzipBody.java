/*
 * Request body that UTF-8 encodes a string and gzip-compresses it in memory, handing out a stream
 * over the compressed bytes.
 */
package com.dianping.dataservice.mapi;

import com.dianping.util.LazyInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipBody extends LazyInputStream {
    String content;

    public GzipBody(String content) {
        this.content = content;
    }

    @Override
    protected final InputStream createStream() throws IOException {
        // A null content throws NullPointerException here.
        byte[] bytes = this.content.getBytes("UTF-8");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
        gzipOutputStream.write(bytes);
        // finish writes the gzip trailer before the bytes are read, so the output is a complete
        // gzip stream.
        gzipOutputStream.finish();
        gzipOutputStream.close();
        byte[] results = bos.toByteArray();
        bos.close();
        return new ByteArrayInputStream(results);
    }
}
