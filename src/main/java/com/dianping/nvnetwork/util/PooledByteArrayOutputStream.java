/*
 * A ByteArrayOutputStream whose backing array is taken from a ByteArrayPool and returned to it.
 * Writes grow the array by taking a larger pooled one and releasing the old one, while close and
 * finalize give the current array back.
 */
package com.dianping.nvnetwork.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool byteArrayPool, int size) {
        super();
        this.pool = byteArrayPool;
        // Replaces the array super() allocated, asking for at least 256 bytes.
        this.buf = byteArrayPool.take(Math.max(size, 256));
    }

    private void ensureCapacity(int extra) {
        if(this.count + extra <= this.buf.length) {
            return;
        }

        // Asks for double the needed size, e.g. 300 bytes written plus 400 more requests 1400; the
        // pool may return a longer array.
        byte[] newbuf = pool.take((this.count + extra) * 2);
        System.arraycopy(this.buf, 0, newbuf, 0, this.count);
        pool.release(this.buf);
        this.buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        this.pool.release(this.buf);
        // After close, finalize passes null, which release ignores, so the array is not returned
        // twice.
        this.buf = null;
        super.close();
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        this.ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public final void finalize() {
        this.pool.release(this.buf);
    }
}
