/*
 * Static helpers that move bytes between input streams, files and NIO buffers. Stream reading is
 * layered: read loops until a byte count is met or the stream ends, and both readFully overloads
 * build on it, throwing EOFException on a short read. readByteBuffer loads a file range into a
 * heap buffer, reporting bad ranges as ApiException 400 and I/O failures as null. saveStream and
 * writeByteBufferToFile report success as a boolean.
 */
package com.meituan.msi.util;

import com.meituan.msi.bean.ApiException;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class IOUtil {
    /**
     * Value InputStream.read returns at end of stream.
     */
    public static final int EOF = -1;


    /**
     * A null array or null entries are skipped, and an IOException from one resource is printed
     * rather than thrown, so later resources still get closed.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private IOUtil() {
    }

    /**
     * Returns how many bytes were stored, which is less than length only if the stream ends first;
     * for example, length 10 with reads of 4 then 6 fills offsets 0 and 4 and returns 10.
     */
    public static int read(InputStream input, final byte[] b, final int offset, final int length) throws IOException {
        if (length < 0) {
            throw new IllegalArgumentException("Length must not be negative: " + length);
        }
        int remaining = length;
        while (remaining > 0) {
            // Bytes of the requested range already filled, used to place the next read after them.
            final int location = length - remaining;
            final int count = input.read(b, offset + location, remaining);
            if (EOF == count) { // EOF
                break;
            }
            remaining -= count;
        }
        return length - remaining;
    }

    public static ByteBuffer readByteBuffer(File file, long position, long length) throws ApiException {
        if (!file.exists()) {
            throw new ApiException(400, "no such file " + file.getName());
        }
        FileChannel fileChannel = null;
        try {
            // The channel shares this file pointer, so the later read starts at position; a
            // negative position makes seek throw IOException, which yields null instead of
            // ApiException.
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.seek(position);
            fileChannel = raf.getChannel();
            long size = fileChannel.size();
            // a length of 0 means "read to the end of the file"
            if (length == 0) {
                // With a size of 100 and a position of 40, length becomes 60, and 40 + 60 = 100
                // passes the check below.
                length = size - position;
            }

            if (length < 0 || length > size || position + length > size) {
                throw new ApiException(400, "invalid length " + length);
            } else if (position < 0 || position >= size) {
                throw new ApiException(400, "invalid position " + position);
            }
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) length);
            fileChannel.read(byteBuffer);
            // Sets the limit to the bytes read and the position to 0, so callers read from the
            // start.
            byteBuffer.flip();
            fileChannel.close();
            return byteBuffer;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * A heap buffer returns its backing array itself, ignoring position and limit; a direct buffer
     * is copied from index 0 up to its limit.
     */
    public static byte[] readBytes(ByteBuffer buffInt) {
        if (buffInt == null) {
            return new byte[0];
        }
        byte[] bytes;
        if (!buffInt.isDirect()) {
            bytes = buffInt.array();
        } else {
            final int bufferLength = buffInt.position();
            buffInt.position(0);
            bytes = new byte[buffInt.remaining()];
            buffInt.get(bytes);
            // restore state
            buffInt.position(bufferLength);
        }
        return bytes;
    }

    /**
     * Allocates exactly length bytes; a negative length fails at allocation.
     */
    public static byte[] readFully(InputStream input, int length) throws IOException {
        final byte[] buf = new byte[length];
        readFully(input, buf, 0, buf.length);
        return buf;
    }

    public static boolean saveStream(InputStream inputStream, File targetFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            byte buf[] = new byte[4 * 1024]; // 4K buffer
            int b;
            while ((b = inputStream.read(buf)) >= 0) {
                fos.write(buf, 0, b);
            }
            fos.flush();
        } catch (IOException e) {
            return false;
        } finally {
            // The input stream is closed too, so callers must not reuse it.
            closeAll(inputStream, fos);
        }
        return true;
    }

    public static boolean writeByteBufferToFile(File fileToWrite, ByteBuffer byteBuffer, boolean append) {
        FileChannel fileChannel = null;
        try {
            fileChannel = new FileOutputStream(fileToWrite, append).getChannel();
            fileChannel.write(byteBuffer);
            // Moves any bytes the channel did not write to the start of the buffer, ready for more
            // puts.
            byteBuffer.compact();
            fileChannel.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    // A failing close here makes the method return false even after a successful
                    // write.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Bytes read before the stream ended stay in the buffer when EOFException is thrown.
     */
    public static void readFully(InputStream input, byte[] buffer, int offset, int length)
            throws IOException {
        final int actual = read(input, buffer, offset, length);
        if (actual != length) {
            throw new EOFException("Length to read: " + length + " actual: " + actual);
        }
    }
}
