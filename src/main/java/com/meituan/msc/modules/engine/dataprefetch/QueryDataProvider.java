/*
 * Resolves query keys for prefetch from one query string: "query" gives the whole query from
 * getMscQuery, and "query.<name>" gives one parameter from a map parsed on the first getValue
 * call.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.prefetch.PrefetchDataProvider;

import java.util.HashMap;

public final class QueryDataProvider extends PrefetchDataProvider {
    private HashMap parsedQuery;
    private String queryString;

    public QueryDataProvider(String queryString) {
        this.queryString = queryString;
    }

    @Override
    public Object getValue(String str) {
        Object param;
        if (this.parsedQuery == null) {
            this.parsedQuery = (HashMap) com.dianping.codelog.Constants.CodelogUtils.parseMscQueryParams(this.queryString);
        }
        String key = null;
        if (str != null && str.startsWith("query.")) {
            // Drops the six characters of "query.", so "query.id" looks up "id".
            key = str.substring(6);
        }
        if (key != null) {
            HashMap map = this.parsedQuery;
            // If parsing gave null, a query.<name> key falls through and returns null.
            if (map != null) {
                param = map.get(key);
                return param;
            }
        }
        if (TextUtils.equals(str, "query")) {
            param = com.dianping.codelog.Constants.CodelogUtils.getMscQuery(this.queryString);
        } else {
            param = null;
        }
        return param;
    }

    @Override
    public boolean canHandle(String str) {
        boolean hasQueryPrefix;
        if (str == null || !str.startsWith("query.")) {
            hasQueryPrefix = false;
        } else {
            hasQueryPrefix = true;
        }
        // Accepts "query" and any key starting with "query."; null gives false.
        return hasQueryPrefix || TextUtils.equals(str, "query");
    }
}
