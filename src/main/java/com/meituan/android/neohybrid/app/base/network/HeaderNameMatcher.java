/*
 * Predicate for header streams. It matches a header whose name equals the given name ignoring case
 * and whose value is non-null and not exactly "null", compared case-sensitively.
 */
package com.meituan.android.neohybrid.app.base.network;

import com.sankuai.meituan.retrofit2.Header;

import java.util.function.Predicate;

public final class HeaderNameMatcher implements Predicate {
    public final String headerName;

    public HeaderNameMatcher(String headerName) {
        this.headerName = headerName;
    }

    @Override
    public final boolean test(Object header) {
        return this.headerName.equalsIgnoreCase(((Header) header).getName()) && (((Header) header).getValue() != null && !"null".equals(((Header) header).getValue()));
    }
}
