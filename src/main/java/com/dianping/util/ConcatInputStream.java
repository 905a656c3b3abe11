/*
 * Presents several input streams as one: reads come from the stream at streamIndex and move on
 * only when it reports end of stream. close and reset act on every stream and rewind the index to
 * the first.
 */
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the given streams one after another as a single stream.
 */
public final class ConcatInputStream extends InputStream {

    protected InputStream[] streams;
    /**
     * Bytes read from the current stream; set back to 0 whenever the index moves.
     */
    protected int bytesReadInCurrent;
    protected int streamIndex;

    /**
     * At least one stream is needed, since every read starts at streams[streamIndex].
     */
    public ConcatInputStream(InputStream... strms) {
        streams = strms;
        streamIndex = 0;
    }

    @Override
    public final int available() throws IOException {
        int avl = 0;
        // Sums the current and later streams' counts but returns 0 as soon as one reports 0;
        // counts 5, 0 and 3 give 0.
        for (int i = streamIndex, len = streams.length; i < len; ++i) {
            int temp = streams[i].available();
            if (temp <= 0) {
                return 0;
            } else {
                avl += temp;
            }
        }
        return avl;
    }

    @Override
    public final synchronized void close() throws IOException {
        for (InputStream strm : this.streams) {
            strm.close();
        }
        this.bytesReadInCurrent = 0;
        this.streamIndex = 0;
    }

    @Override
    public final int read() throws IOException {
        int bt = this.streams[this.streamIndex].read();
        if (bt < 0) {
            // End of a non-final stream moves on and reads again, so empty middle streams are
            // passed over; only the last stream's -1 reaches the caller.
            if (this.streamIndex < this.streams.length - 1) {
                this.streamIndex++;
                this.bytesReadInCurrent = 0;
                bt = this.read();
            } else {
                return bt;
            }
        } else {
            this.bytesReadInCurrent++;
        }
        return bt;
    }

    @Override
    public final synchronized void reset() throws IOException {
        for (InputStream strm : this.streams) {
            strm.reset();
        }
        this.bytesReadInCurrent = 0;
        this.streamIndex = 0;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        // One call reads from one stream only, so near a boundary it may return fewer than length
        // bytes while later streams still hold more.
        int cret = this.streams[this.streamIndex].read(buffer, offset, length);
        if (cret < 0) {
            if (this.streamIndex < this.streams.length - 1) {
                this.streamIndex++;
                this.bytesReadInCurrent = 0;
                cret = read(buffer, offset, length);
            } else {
                return cret;
            }
        } else {
            this.bytesReadInCurrent += cret;
        }
        return cret;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public final synchronized void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final long skip(long n) throws IOException {
        throw new IOException("unsupported operation: skip");
    }

    public final InputStream[] getStreams() {
        return streams;
    }
}
