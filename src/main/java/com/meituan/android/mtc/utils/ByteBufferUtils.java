package com.meituan.android.mtc.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Byte buffers of the bridge: binary data crosses to JS as base64 text.
 */
public final class ByteBufferUtils {

    private ByteBufferUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String encodeToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The bytes of base64 text (empty for null). */
    public static ByteBuffer toByteBuffer(String base64) {
        return ByteBuffer.wrap(base64 == null ? new byte[0] : Base64.decode(base64, Base64.NO_WRAP));
    }

    /** length bytes of the buffer from offset (to the end when length is negative). */
    public static byte[] subBytes(ByteBuffer buffer, int offset, int length) {
        byte[] all = buffer.array();
        int size = buffer.limit();
        int from = Math.max(0, Math.min(offset, size));
        int count = length < 0 ? size - from : Math.min(length, size - from);
        byte[] out = new byte[count];
        System.arraycopy(all, buffer.arrayOffset() + from, out, 0, count);
        return out;
    }

    /** Reads the whole stream; closes it when asked. Null on a read error. */
    public static ByteBuffer readToBuffer(InputStream in, boolean close) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return ByteBuffer.wrap(out.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            if (close) {
                closeQuietly(in);
            }
        }
    }

    public static ByteBuffer readByteBuffer(InputStream in) {
        return readToBuffer(in, true);
    }

    /** length bytes from position of the stream. Null on a read error. */
    public static ByteBuffer readRange(InputStream in, int position, int length) {
        try {
            skipFully(in, position);
            byte[] out = new byte[Math.max(0, length)];
            int read = 0;
            while (read < out.length) {
                int n = in.read(out, read, out.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return ByteBuffer.wrap(out, 0, read).slice();
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads count bytes from position of the stream into target at its position; returns target, or null on error. */
    public static ByteBuffer readStreamInto(InputStream in, long position, int count, ByteBuffer target) {
        try {
            skipFully(in, Math.max(0, position));
            byte[] buffer = new byte[Math.max(0, count)];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            target.put(buffer, 0, read);
            return target;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** length bytes of the file from position (all from position when length is negative). Null on error. */
    public static ByteBuffer readFileBytes(File file, long position, long length) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long from = Math.max(0, Math.min(position, raf.length()));
            long count = length < 0 ? raf.length() - from : Math.min(length, raf.length() - from);
            byte[] out = new byte[(int) count];
            raf.seek(from);
            raf.readFully(out);
            return ByteBuffer.wrap(out);
        } catch (IOException e) {
            return null;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
