package com.meituan.passport.standard.utils;

import java.net.URI;
import java.util.Collection;
import java.util.Map;

/**
 * Small helpers of the passport standard-request rules.
 */
public final class StandardUtils {
    private StandardUtils() {
    }

    /**
     * The URI of url, or null when it is empty or not a URI.
     */
    public static URI getUri(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            return new URI(url);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
