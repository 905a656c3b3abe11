/*
 * Thread-safe map of named attributes. A null key is ignored by setAttribute and makes
 * removeAttribute return null. A null value still goes to ConcurrentHashMap, which rejects it with
 * NullPointerException.
 */
package com.meituan.android.neohybrid.framework.app;

import java.util.concurrent.ConcurrentHashMap;

public final class AttributeStore {

    private ConcurrentHashMap attributes = new ConcurrentHashMap();

    public final void setAttribute(String str, Object obj) {
        if (str != null) {
            this.attributes.put(str, obj);
        }
    }

    public final Object removeAttribute(String str) {
        if (str != null) {
            return this.attributes.remove(str);
        }
        return null;
    }
}
