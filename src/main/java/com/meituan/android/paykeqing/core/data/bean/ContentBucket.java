package com.meituan.android.paykeqing.core.data.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The request parameters of one config project, as text; later updates add to them.
 */
public final class ContentBucket {
    private final HashMap<String, String> params = new HashMap<>();

    private ContentBucket() {
    }

    public static ContentBucket create(Map<?, ?> params) {
        ContentBucket bucket = new ContentBucket();
        bucket.update(params);
        return bucket;
    }

    public synchronized void update(Map<?, ?> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            if (entry.getKey() != null) {
                params.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
    }

    /** A copy of the parameters, with the project key as "project". */
    public synchronized Map<String, String> getParams(String key) {
        Map<String, String> copy = new HashMap<>(params);
        copy.put("project", key);
        return copy;
    }
}
