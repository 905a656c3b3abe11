/*
 * Splits a hierarchical URI's raw query on '&' into name/value pairs, decodes each pair and hands
 * it to a SafeQueryCollector, which writes it into the caller's map. Null arguments, opaque URIs
 * and empty queries add nothing.
 */
package com.meituan.android.pay.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public final class QueryParser {

    public interface QueryCallback {
    }

    public static void parseQueryInto(Uri uri, Map<String, String> map) {
        if (uri == null || map == null) {
            return;
        }

        QueryCallback collector = SafeQueryCollector.create(map);

        if (!uri.isOpaque()) {
            String query = uri.getEncodedQuery();
            if (!TextUtils.isEmpty(query)) {
                int length = query.length();
                int start = 0;
                do {
                    int next = query.indexOf('&', start);
                    int end = next != -1 ? next : length;

                    // An '=' found past the current '&' belongs to a later pair, so this pair has
                    // no value; e.g. "a&b=1" gives a="" and b="1".
                    int separator = query.indexOf('=', start);
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    // Pairs with an empty name, such as "=x" or the gap in "a&&b", are skipped.
                    if (separator > start) {
                        String name = query.substring(start, separator);
                        String value = separator == end ? "" : query.substring(separator + 1, end);

                        if ("url".equalsIgnoreCase(name) && value.contains("?")) {
                            value = query.substring(separator + 1);
                        }

                        // Decoding after splitting keeps an encoded '&' or '=' inside a name or
                        // value from being treated as a separator.
                        name = Uri.decode(name);
                        value = Uri.decode(value);
                        ((SafeQueryCollector) collector).collect(name, value);
                    }

                    if (next == -1) {
                        break;
                    }

                    start = next + 1;

                } while (true);
            }
        }
    }


}
