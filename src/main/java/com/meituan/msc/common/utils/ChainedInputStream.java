/*
 * Concatenates an enumeration of streams into one stream, reading each source to its end before
 * moving to the next. Each exhausted source is closed as the stream advances. close() closes the
 * current source and then every remaining source in turn. Sources are taken from the enumeration
 * lazily, one at a time.
 */
package com.meituan.msc.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

public final class ChainedInputStream extends InputStream {
    InputStream current;

    /**
     * Every element must be non-null; advance throws NullPointerException on a null element, at
     * construction for the first one.
     */
    Enumeration<? extends InputStream> sources;

    public ChainedInputStream(Enumeration<? extends InputStream> sources) {
        this.sources = sources;
        // Opens the first source immediately, so an empty enumeration leaves current null and
        // reads return -1 from the start.
        advance();
    }

    private void advance() {
        if (sources.hasMoreElements()) {
            current = sources.nextElement();
            Objects.requireNonNull(current);
        } else
            current = null;
    }

    @Override
    public final void close() throws IOException {
        // Pulls and closes every remaining source, including ones never read. An IOException from
        // one close stops the loop and leaves later sources unclosed.
        do {
            closeCurrent();
        } while (current != null);
    }

    /**
     * Closes the source in use and steps to the next, leaving current null after the last one.
     */
    final void closeCurrent() throws IOException {
        if (current != null)
            current.close();
        advance();
    }

    @Override
    public final int read() throws IOException {
        for (; ; ) {
            if (current == null)
                return -1;
            // On -1 the exhausted source is closed and the loop retries with the next source, so
            // -1 is returned only after all sources end.
            int c = current.read();
            if (c != -1)
                return c;
            closeCurrent();
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (current == null)
            return -1;
        Objects.requireNonNull(b);
        if (off < 0 || len < 0 || len > b.length - off)
            throw new IndexOutOfBoundsException();
        else if (len == 0)
            return 0;

        do {
            // A single call returns bytes from one source only, never spanning two; a result of 0
            // or -1 moves on to the next source.
            int n = current.read(b, off, len);
            if (n > 0)
                return n;
            closeCurrent();
        } while (current != null);
        return -1;
    }

    @Override
    public final int available() throws IOException {
        if (current == null)
            return 0;
        // Reports only the current source's count, not the total across later sources.
        return current.available();
    }
}
