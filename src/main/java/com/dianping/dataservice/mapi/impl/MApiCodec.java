/*
 * Decrypts and gunzips response bodies, decodes the resulting bytes into an object or string
 * according to a leading tag byte, and wraps outgoing request streams so their bytes are
 * block-encrypted when first read. A key, IV and cipher transform are built once in the static
 * initializer and shared by both directions. Each direction tries a NativeHelper routine first and
 * falls back to the Java Cipher when the native library is not loaded or gives no result. Only the
 * Java fallback in decrypt gunzips; a native result is returned as it comes back.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.FormInputStream;
import com.dianping.dataservice.mapi.GzipBody;
import com.dianping.util.ConcatInputStream;
import com.dianping.util.LazyInputStream;
import com.dianping.util.NativeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MApiCodec {
    /**
     * Shared by decrypt and EncryptingInputStream; all three are assigned once in the static block
     * and never reassigned.
     */
    private static final byte[] iv;
    private static final String cipherTransform;
    private static final byte[] secretKey;

    static {
        // Built from char codes; its first three characters also serve as the SecretKeySpec
        // algorithm name in both directions.
        cipherTransform = new String(new char[]{65, 69, 83, 47, 67, 66, 67, 47, 78, 111, 80, 97, 100, 100, 105, 110, 103});
        // Masked key bytes (placeholder), unmasked by a running XOR.
        final byte[] array = new byte[16];
        // Each output byte is the stored byte XORed with the previous output byte, seeded with 24,
        // so byte i depends on every byte before it and the loop must run in index order.
        int n = 24;
        for (int i = 0; i < 16; ++i) {
            final int n2 = n ^ (array[i] & 0xFF);
            array[i] = (byte)n2;
            n = n2;
        }
        secretKey = array;
        // Masked IV bytes (placeholder), unmasked by a running XOR from the end.
        final byte[] array2 = new byte[16];
        // The same running XOR for the IV, but seeded with 97 and walked from index 15 down to 0,
        // so each byte depends on the bytes after it.
        int n3 = 97;
        for (int j = 15; j >= 0; --j) {
            final int n4 = n3 ^ (array2[j] & 0xFF);
            array2[j] = (byte)n4;
            n3 = n4;
        }
        iv = array2;
    }

    /**
     * Returns the plaintext of an encrypted response body; throws if the Java cipher rejects the
     * input or the decrypted bytes are not valid gzip.
     */
    public static byte[] decrypt(final byte[] array) throws Exception {
        byte[] array2 = null;
        // The native path is tried only for whole 16-byte blocks, e.g. a 48-byte body qualifies
        // but a 50-byte one goes straight to the Java cipher; a null native result also falls
        // through.
        if (array.length % 16 == 0 && NativeHelper.loaded) {
            array2 = NativeHelper.ndug(array, MApiCodec.secretKey, MApiCodec.iv);
        }
        if (array2 == null) {
            final Cipher instance = Cipher.getInstance(MApiCodec.cipherTransform);
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, new SecretKeySpec(MApiCodec.secretKey, MApiCodec.cipherTransform.substring(0, 3)), new IvParameterSpec(MApiCodec.iv));
            final byte[] decrypted = instance.doFinal(array);
            // The 16384-byte output size is only an initial capacity and grows as needed.
            try (ByteArrayInputStream compressed = new ByteArrayInputStream(decrypted);
                 GZIPInputStream gzipStream = new GZIPInputStream(compressed);
                 ByteArrayOutputStream output = new ByteArrayOutputStream(16384)) {
                final byte[] buffer = new byte[4096];
                while (true) {
                    final int read = gzipStream.read(buffer);
                    // A non-positive count ends the copy loop.
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                array2 = output.toByteArray();
            }
        }
        return array2;
    }

    /**
     * Form and gzip bodies are wrapped whole; for a concatenation only FormInputStream parts are
     * wrapped, so GzipBody parts inside it pass through unencrypted, and any other stream is
     * returned as given.
     */
    public static InputStream wrapForEncryption(final InputStream inputStream) {
        if (inputStream instanceof FormInputStream || inputStream instanceof GzipBody) {
            // The cast throws ClassCastException unless both stream types are LazyInputStream
            // subclasses.
            return new EncryptingInputStream((LazyInputStream)inputStream);
        }
        if (inputStream instanceof ConcatInputStream) {
            final InputStream[] streams = ((ConcatInputStream)inputStream).getStreams();
            final InputStream[] array = new InputStream[streams.length];
            for (int i = 0; i < streams.length; ++i) {
                if (streams[i] instanceof FormInputStream) {
                    array[i] = new EncryptingInputStream((LazyInputStream)streams[i]);
                }
                else {
                    array[i] = streams[i];
                }
            }
            // A new ConcatInputStream is built rather than changing the original's part array.
            return new ConcatInputStream(array);
        }
        return inputStream;
    }

    /**
     * Picks a decoder by the first byte: 65 ('A') decodes an array, 83 ('S') a string with a
     * 2-byte unsigned big-endian length, 66 ('B') a string with a 4-byte length, and anything
     * else, including an empty array, a single DPObject.
     */
    public static Object decodeObject(final byte[] array) {
        if (array.length > 0 && array[0] == 65) {
            return DPObject.decodeArray(array, array.length);
        }
        if (array.length > 0 && array[0] == 83) {
            // Example: bytes 83, 0, 5 followed by five bytes give a string built from offsets 3 to
            // 7; the mask keeps lengths above 32767 positive. The string uses the platform default
            // charset.
            final ByteBuffer wrap = ByteBuffer.wrap(array, 1, array.length - 1);
            wrap.order(ByteOrder.BIG_ENDIAN);
            return new String(array, 3, wrap.getShort() & 0xFFFF);
        }
        if (array.length > 0 && array[0] == 66) {
            final ByteBuffer wrap2 = ByteBuffer.wrap(array, 1, array.length - 1);
            wrap2.order(ByteOrder.BIG_ENDIAN);
            // A length that runs past the array end makes the String constructor throw.
            return new String(array, 5, wrap2.getInt());
        }
        return DPObject.decode(array, array.length);
    }

    /**
     * Encryption is deferred until the stream is first needed: createStream reads the whole
     * source, zero-pads it to a 16-byte multiple and returns the ciphertext as an in-memory
     * stream.
     */
    private static final class EncryptingInputStream extends LazyInputStream {
        private LazyInputStream source;

        public EncryptingInputStream(final LazyInputStream source) {
            this.source = source;
        }

        @Override
        protected final InputStream createStream() throws IOException {
            // Reset so each call encrypts from the start even if the source was read before.
            this.source.reset();
            // available() is taken as the full body length, and only that many bytes are read.
            final int available = this.source.available();
            // Example: 37 bytes give n = 5 and n2 = 48, so the last 11 bytes stay zero and the
            // cipher sees whole 16-byte blocks.
            final int n = available % 16;
            int n2;
            if (n == 0) {
                n2 = available;
            }
            else {
                n2 = 16 - n + available;
            }
            final byte[] array = new byte[n2];
            int off = 0;
            while (true) {
                // Reads only up to available, leaving the padding untouched; a non-positive count
                // ends the loop.
                final int read = this.source.read(array, off, available - off);
                if (read <= 0) {
                    break;
                }
                off += read;
            }
            byte[] array2 = null;
            if (NativeHelper.loaded) {
                final byte[] array3 = new byte[n2];
                // The native encryptor writes into array3 and reports success; on false the Java
                // cipher runs instead.
                if (NativeHelper.ne(array, array3, MApiCodec.secretKey, MApiCodec.iv)) {
                    array2 = array3;
                }
            }
            if (array2 == null) {
                final SecretKeySpec key = new SecretKeySpec(MApiCodec.secretKey, MApiCodec.cipherTransform.substring(0, 3));
                final IvParameterSpec params = new IvParameterSpec(MApiCodec.iv);
                try {
                    final Cipher instance = Cipher.getInstance(MApiCodec.cipherTransform);
                    // Mode 1 is Cipher.ENCRYPT_MODE.
                    instance.init(1, key, params);
                    array2 = instance.doFinal(array);
                }
                catch (Exception e) {
                    // Any cipher failure surfaces as a bare IOException without the cause.
                    throw new IOException();
                }
            }
            return new ByteArrayInputStream(array2);
        }
    }
}
