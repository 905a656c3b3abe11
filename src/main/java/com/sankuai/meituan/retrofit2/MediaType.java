package com.sankuai.meituan.retrofit2;

import java.nio.charset.Charset;

/**
 * A content type such as "application/json; charset=UTF-8".
 */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    /** Null for a null or empty string. */
    public static MediaType parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return new MediaType(value.trim());
    }

    /** The charset parameter, or defaultCharset when there is none or it is unknown. */
    public final Charset charset(Charset defaultCharset) {
        for (String part : value.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("charset=")) {
                try {
                    return Charset.forName(p.substring(8).replace("\"", "").trim());
                } catch (Exception e) {
                    return defaultCharset;
                }
            }
        }
        return defaultCharset;
    }

    @Override
    public final String toString() {
        return value;
    }
}
