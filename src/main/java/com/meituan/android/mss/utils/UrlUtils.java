/*
 * String helpers for building request URLs: null-or-empty checks, swapping the literal 'default'
 * for a replacement, and percent-encoding that turns URLEncoder's form encoding into RFC 3986
 * style.
 */
package com.meituan.android.mss.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtils {
    private static final Pattern encodePattern =
            Pattern.compile(Pattern.quote("+") +
                    "|" +
                    Pattern.quote("*") +
                    "|" +
                    Pattern.quote("%7E") +
                    "|" +
                    Pattern.quote("%2F"));

    /**
     * Example: 'a b*~/' encodes to 'a+b*%7E%2F', which then becomes 'a%20b%2A~%2F', or
     * 'a%20b%2A~/' when encodingSlash is true. Null gives an empty string; if UTF-8 were
     * unsupported, the input would be returned unchanged.
     */
    public static String percentEncode(String s, boolean encodingSlash) {
        if (s == null) {
            return "";
        }

        try {
            String encoded = URLEncoder.encode(s, "UTF-8");
            Matcher matcher = encodePattern.matcher(encoded);
            StringBuffer buf = new StringBuffer(encoded.length());
            while (matcher.find()) {
                String replacement = matcher.group(0);
                if ("+".equals(replacement)) {
                    replacement = "%20";
                } else if ("*".equals(replacement)) {
                    replacement = "%2A";
                } else if ("%7E".equals(replacement)) {
                    replacement = "~";
                } else if (encodingSlash && "%2F".equals(replacement)) {
                    replacement = "/";
                }
                matcher.appendReplacement(buf, replacement);
            }
            matcher.appendTail(buf);
            return buf.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    public static String replaceIfDefault(String value, String replacement) {
        // The check is case-insensitive, so 'DEFAULT' and 'Default' are replaced too; null is
        // returned as null.
        if ("default".equalsIgnoreCase(value)) {
            return replacement;
        } else {
            return value;
        }
    }

    public static boolean isEmpty(String url) {
        return url == null || url.length() == 0;
    }
}
