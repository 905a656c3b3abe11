/*
 * Defers opening its data until first use: reads, skip and available all go through inputStream(),
 * which calls the subclass's createStream once and keeps the result. Mark is ignored and
 * markSupported is false; reset instead discards the stream so it is created again.
 */
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the underlying stream only on first use.
 */
public abstract class LazyInputStream extends InputStream {

    private InputStream stream;
    private IOException ioError;

    protected abstract InputStream createStream() throws IOException;

    // A failure while creating the stream is remembered and rethrown on every later access.
    private synchronized InputStream inputStream() throws IOException {
        if (ioError != null) {
            throw ioError;
        } else if (stream == null) {
            try {
                stream = createStream();
            } catch (IOException e) {
                ioError = e;
                throw e;
            }
        }
        return stream;
    }

    @Override
    public final void close() throws IOException {
        // A stream never created is not opened just to close it; close leaves the field set, so
        // later reads go to the closed stream.
        if (stream == null) return;
        inputStream().close();
    }

    @Override
    public final int read() throws IOException {
        return inputStream().read();
    }

    // Drops the current stream so that the next access creates a fresh one.
    @Override
    public final synchronized void reset() throws IOException {
        InputStream old = stream;
        // The stored ioError is not cleared here, so after a failed creation every access still
        // rethrows it.
        stream = null;
        if (old != null) {
            old.close();
        }
    }

    @Override
    public final void mark(int readlimit) {
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return inputStream().read(buffer, offset, length);
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return inputStream().read(buffer);
    }

    @Override
    public final int available() throws IOException {
        return inputStream().available();
    }

    @Override
    public final long skip(long n) throws IOException {
        return inputStream().skip(n);
    }
}
