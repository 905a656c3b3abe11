/*
 * Answer to a shortcut query. The no-argument constructor leaves isExist false, and the other
 * constructor sets it directly.
 */
package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether the shortcut exists.
 */
@MsiSupport
public class QueryShortcutResponse {
    public boolean isExist;

    public QueryShortcutResponse(boolean isExist) {
        this.isExist = isExist;
    }

    public QueryShortcutResponse() {
    }
}
