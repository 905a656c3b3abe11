/*
 * Defers building the underlying stream until the first read, available or skip, then forwards
 * each of those calls to it. openStream is called at most once per instance: a result is cached,
 * and a failure is stored and rethrown on every later access. inputStream is synchronized, so
 * concurrent first calls open only one stream.
 */
package com.dianping.nvnetwork.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class LazyInputStream extends InputStream {
    /**
     * Set only when openStream throws; once set, no further open is attempted.
     */
    private IOException error;
    private ByteArrayInputStream stream;

    public LazyInputStream() {
        super();
    }

    private synchronized InputStream inputStream() throws IOException {

        if(this.error != null) {
            throw this.error;
        }
        else if(this.stream == null) {
            try {
                // Subclasses must return a ByteArrayInputStream; any other type fails this cast
                // with ClassCastException rather than IOException.
                this.stream = ((ByteArrayInputStream)this.openStream());
            }
            catch(IOException exception) {
                this.error = exception;
                throw exception;
            }
        }

        return this.stream;
    }

    @Override
    public final int available() throws IOException {
        return this.inputStream().available();
    }

    @Override
    public final void close() throws IOException {
        // Closing an unopened instance does nothing, so close never triggers openStream or its
        // stored error.
        if(this.stream == null) {
            return;
        }

        this.inputStream().close();
    }

    @Override
    public final synchronized void mark(int readLimit) {
        // Before the stream is opened the position is the first byte, which is the default mark.
        if(this.stream != null) {
            this.stream.mark(readLimit);
        }
    }

    @Override
    public final boolean markSupported() {
        // Always true because the opened stream is a ByteArrayInputStream, which supports mark and
        // reset.
        return true;
    }

    protected abstract InputStream openStream() throws IOException;

    @Override
    public final int read() throws IOException {
        return this.inputStream().read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return this.inputStream().read(buffer);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return this.inputStream().read(buffer, offset, length);
    }

    // Return the data stream to the last mark
    @Override
    public final synchronized void reset() throws IOException {
        // The next read continues from the mark, or from the first byte if none was set.
        if(this.stream != null) {
            this.stream.reset();
        }
    }

    @Override
    public final long skip(long count) throws IOException {
        return this.inputStream().skip(count);
    }
}
