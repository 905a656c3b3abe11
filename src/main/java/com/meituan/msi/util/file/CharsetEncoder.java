/*
 * Converts between byte buffers and strings under a fixed set of lowercase encoding names,
 * covering text charsets plus base64 and hex forms. getEncoder checks the name against SUPPORT and
 * returns an IStringEncoder whose two methods switch on that same name, so both directions share
 * one name table. Decoding reads the buffer's remaining bytes through IOUtil.readBytes, and
 * encoding wraps the produced bytes in a new ByteBuffer. urlEncodeSafe is a separate helper that
 * URL-encodes an object's string form.
 */
package com.meituan.msi.util.file;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.msi.util.IOUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class CharsetEncoder {

    private static final String ASCII = "ascii";

    private static final String BASE64 = "base64";

    private static final String BINARY = "binary";

    private static final String HEX = "hex";

    private static final String UCS2 = "ucs2";

    private static final String UCS_2 = "ucs-2";

    private static final String UTF16LE = "utf16le";

    private static final String UTF_16LE = "utf-16le";

    private static final String UTF8 = "utf8";

    private static final String UTF_8 = "utf-8";

    private static final String LATIN_1 = "latin1";

    /**
     * Names accepted by getEncoder. Matching is exact and case-sensitive, so "UTF-8" or "utf_8" is
     * not found and gives null; every name added here has a case in both switches below.
     */
    private static final Set<String> SUPPORT = new HashSet<>();

    static {
        SUPPORT.add(ASCII);
        SUPPORT.add(BASE64);
        SUPPORT.add(BINARY);
        SUPPORT.add(HEX);
        SUPPORT.add(UCS2);
        SUPPORT.add(UCS_2);
        SUPPORT.add(UTF16LE);
        SUPPORT.add(UTF_16LE);
        SUPPORT.add(UTF8);
        SUPPORT.add(UTF_8);
        SUPPORT.add(LATIN_1);
    }

    /**
     * Returns null for a null, empty or unlisted name, so callers must null-check. Otherwise it
     * returns a fresh anonymous encoder that captures charset; its default branches are only
     * reached if SUPPORT and the switches fall out of step.
     */
    public static IStringEncoder getEncoder(String charset) {
        if (TextUtils.isEmpty(charset) || !SUPPORT.contains(charset)) {
            return null;
        }
        IStringEncoder stringEncoder = new IStringEncoder() {
            @Override
            public String encodeToString(ByteBuffer byteBuffer) {
                switch (charset) {
                    case BASE64:
                    case BINARY:
                        // "base64" and "binary" both produce base64 text without line breaks, e.g.
                        // bytes 0x01 0x02 0x03 give "AQID".
                        return new String(Base64.encode(IOUtil.readBytes(byteBuffer), Base64.NO_WRAP), StandardCharsets.UTF_8);
                    case UTF8:
                    case UTF_8:
                        return new String(IOUtil.readBytes(byteBuffer), StandardCharsets.UTF_8);
                    case ASCII:
                        return new String(IOUtil.readBytes(byteBuffer), StandardCharsets.US_ASCII);
                    case UCS2:
                    case UCS_2:
                        // The text is decoded by the UTF_16LE charset, so "ucs2" and "utf16le"
                        // give the same string for the same bytes; the caller's buffer is also
                        // left in little-endian order.
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        return new String(IOUtil.readBytes(byteBuffer), StandardCharsets.UTF_16LE);
                    case UTF16LE:
                    case UTF_16LE:
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        return new String(IOUtil.readBytes(byteBuffer), StandardCharsets.UTF_16LE);
                    case LATIN_1:
                        return new String(IOUtil.readBytes(byteBuffer), StandardCharsets.ISO_8859_1);
                    case HEX:
                        String hex = FileUtil.bytesToHexString(IOUtil.readBytes(byteBuffer));
                        // A null result from bytesToHexString becomes an empty string, so this
                        // branch never returns null.
                        return hex == null ? "" : hex;
                    default:
                        throw new RuntimeException("Not support " + charset);
                }
            }

            @Override
            public ByteBuffer getBytes(String string) throws Exception {
                switch (charset) {
                    case BASE64:
                    case BINARY:
                        // The string is read as base64 text; malformed input makes Base64.decode
                        // throw IllegalArgumentException, which reaches the caller through the
                        // declared throws clause.
                        return ByteBuffer.wrap(Base64.decode(string.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                    case UTF8:
                    case UTF_8:
                        return ByteBuffer.wrap(string.getBytes(StandardCharsets.UTF_8));
                    case ASCII:
                        return ByteBuffer.wrap(string.getBytes(StandardCharsets.US_ASCII));
                    case UCS2:
                    case UCS_2:
                        // Bytes are the UTF-16LE encoding without a byte order mark, e.g. "A"
                        // becomes 0x41 0x00, and the buffer is set to little-endian for later
                        // multi-byte reads.
                        return ByteBuffer.wrap(string.getBytes(StandardCharsets.UTF_16LE)).order(ByteOrder.LITTLE_ENDIAN);
                    case UTF16LE:
                    case UTF_16LE:
                        return ByteBuffer.wrap(string.getBytes(StandardCharsets.UTF_16LE)).order(ByteOrder.LITTLE_ENDIAN);
                    case LATIN_1:
                        return ByteBuffer.wrap(string.getBytes(StandardCharsets.ISO_8859_1));
                    case HEX:
                        // Hex text goes through fromHex, which throws NumberFormatException on any
                        // non-hex character.
                        return ByteBuffer.wrap(fromHex(string));
                    default:
                        throw new UnsupportedEncodingException("Not support " + charset);
                }
            }
        };
        return stringEncoder;
    }

    /**
     * Parses two characters per byte, high nibble first. Odd-length input gets a leading "0", so
     * "abc" becomes "0abc" and yields 0x0A 0xBC; upper and lower case digits are both accepted,
     * and an empty string gives an empty array.
     */
    private static byte[] fromHex(String string) {
        String hex = string.length() % 2 == 0 ? string : "0" + string;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new NumberFormatException("Invalid hex: " + string);
            }
            // e.g. "7f": hi is 7, lo is 15, and (7 << 4) | 15 is 127.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /**
     * Pair returned by getEncoder: encodeToString turns buffer contents into text, and getBytes
     * turns text into a new buffer.
     */
    public interface IStringEncoder {
        String encodeToString(ByteBuffer byteBuffer);

        ByteBuffer getBytes(String string) throws Exception;
    }

    /**
     * Encodes String.valueOf(obj) as form URL text in UTF-8, so spaces become "+" and null becomes
     * "null"; if the charset name is rejected, the plain string form is returned instead.
     */
    public static String urlEncodeSafe(Object obj) {
        try {
            return URLEncoder.encode(String.valueOf(obj), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(obj);
        }
    }
}
