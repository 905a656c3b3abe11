/*
 * Parses a Uri's encoded query into a string map and builds a scheme-plus-authority string.
 * getQueries makes a fresh HashMap and fills it through parseQuery, which splits pairs on '&' and
 * '=', decodes each part and hands it to a ParamAppender that keeps the first value for a key and
 * drops values equal to "null" ignoring case. Both getters return an empty result on null input or
 * on an exception, after passing the exception to RequestFailureException.handle.
 */
package com.meituan.android.recce.common.bridge.request.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.common.bridge.request.exception.RequestFailureException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * provide methods to parse url
 */
public final class UrlUtils {
  public static void parseQuery(Uri uri, final Map<String, String> params) {
    if (uri != null) {
      ParamSink paramSink = ParamAppender.wrap(params);
      boolean isOpaque = uri.isOpaque();

      if (!isOpaque) {
        String query = uri.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
          int start = 0;
          int last = query.length();

          do {
            int next = query.indexOf('&', start);
            int end = next == -1 ? last : next;
            // The '=' search can land in a later pair, so it is clamped to the pair end; for
            // "a=1&c&d=2" at start 4, end is 5 and '=' is found at 7, giving key "c" with value
            // "".
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
              separator = end;
            }

            if (separator > start) {
              String key = query.substring(start, separator);
              String value = separator == end ? "" : query.substring(separator + 1, end);

              // handle the following cases besides regular ones
              // a=1&b=2&c
              // a=1&b=2&c=

              // If the key is 'url' and its value has a query, the rest of the whole query is
              // taken as its value
              if ("url".equalsIgnoreCase(key) && value.contains("?")) {
                // The value becomes everything after this '=', later pairs included, so
                // "url=p?x=1&y=2" stores "p?x=1&y=2"; the loop still resumes at the next '&', so y
                // is stored too.
                separator += 1;
                value = query.substring(separator);
              }

              // Decoding comes after splitting, so an encoded %26 or %3D stays inside its key or
              // value.
              key = Uri.decode(key);
              value = Uri.decode(value);

              ((ParamAppender) paramSink).putIfAbsent(key, value);
            }

            if (next == -1) {
              return;
            }

            start = next + 1;
          } while (start < last);

          return;
        }
      }
    }
  }

  public static String getDomain(Uri uri) {
    if (uri == null) {
      return "";
    }
    try {
      String scheme = uri.getScheme();
      String domain = TextUtils.isEmpty(scheme) ? "" : scheme + "://";
      String authority = uri.getAuthority();
      domain += TextUtils.isEmpty(authority) ? "" : authority;
      return domain;
    } catch (Exception e) {
      RequestFailureException.handle(e, "UrlUtils_getDomain");
    }
    return "";
  }

  public static Map<String, String> getQueries(Uri uri) {
    if (uri == null) {
      return Collections.emptyMap();
    }
    try {
      HashMap<String, String> queries = new HashMap<>();
      parseQuery(uri, queries);
      return queries;
    } catch (Exception e) {
      RequestFailureException.handle(e, "UrlUtils_getQueries");
    }
    return Collections.emptyMap();
  }

  public interface ParamSink {}
}
