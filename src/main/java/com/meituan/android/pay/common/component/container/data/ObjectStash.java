/*
 * Keeps objects in a process-wide static map under generated ids, so that only the id has to
 * travel, for example inside a URI. pop removes the entry, so each id can be read once.
 */
package com.meituan.android.pay.common.component.container.data;

import com.meituan.android.payrouter.utils.IdGenerator;

import java.util.HashMap;

/**
 * 本地响应暂存类
 * <p>
 * 用于暂存本地响应, 将它放至统一的数据类中以方便统一管理
 */
public final class ObjectStash {
    private static final HashMap stash = new HashMap();

    public static String stash(Object object) {
        String id = IdGenerator.generateId();
        stash.put(id, object);
        return id;
    }

    public static Object pop(final String id) {
        Object result;

        try {
            // An unknown or already popped id gives null.
            result = stash.remove(id);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}
