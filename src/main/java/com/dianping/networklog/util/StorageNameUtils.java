package com.dianping.networklog.util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Checks of storage names: whether a URL names
 * its scheme, and whether a bucket name and an object key are valid S3 names.
 */
public final class StorageNameUtils {
    private static final Pattern BUCKET = Pattern.compile("[a-z0-9][a-z0-9.-]{1,61}[a-z0-9]");

    private StorageNameUtils() {
    }

    /** Whether the URL starts with http:// or https://. */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Whether the bucket name is 3 to 63 lowercase letters, digits, dots and dashes, starting and ending with a letter or digit. */
    public static boolean isValidBucketName(String bucket) {
        return bucket != null && BUCKET.matcher(bucket).matches();
    }

    /** Whether the object key is 1 to 1024 bytes of UTF-8. */
    public static boolean isValidObjectKey(String key) {
        return key != null && !key.isEmpty() && key.getBytes(StandardCharsets.UTF_8).length <= 1024;
    }
}
