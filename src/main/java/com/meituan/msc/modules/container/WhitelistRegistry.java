/*
 * Lazily created process-wide singleton holding a set of URL strings, with a lookup by exact
 * string match.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class WhitelistRegistry {
    private static volatile WhitelistRegistry instance;

    public static WhitelistRegistry getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads that skip the lock.
        if (instance == null) {
            synchronized (WhitelistRegistry.class) {
                if (instance == null) {
                    instance = new WhitelistRegistry();
                }
            }
        }
        return instance;
    }

    private final HashSet urls;

    private WhitelistRegistry() {
        this.urls = new HashSet();
    }


    /**
     * Linear scan with TextUtils.equals, so a null url matches only a null entry.
     */
    public final boolean contains(String url) {
        Set urls = getUrls();
        for (Object obj : urls) {
            String e = (String) obj;
            if (TextUtils.equals(url, e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live set itself, so entries added through it are what contains checks.
     */
    public final Set<String> getUrls() {
        return this.urls;
    }
}
