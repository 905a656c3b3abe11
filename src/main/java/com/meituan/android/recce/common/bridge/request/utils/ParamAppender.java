package com.meituan.android.recce.common.bridge.request.utils;

import java.util.Map;

/**
 * Adds query parameters to a map where the first occurrence of a key wins and later duplicates are
 * ignored.
 */
final class ParamAppender implements UrlUtils.ParamSink {

  private final Map params;

  private final boolean skipNulls;

  private ParamAppender(Map params) {
    this.params = params;
    skipNulls = true;
  }

  public static UrlUtils.ParamSink wrap(Map params) {
    return new ParamAppender(params);
  }

  /**
   * Put the specified key/value pair into the map only if there is no such key yet, skipping
   * "null" values.
   *
   * @param key the key
   * @param value the value
   */
  public final void putIfAbsent(String key, String value) {
    if (params.containsKey(key)) {
      return;
    }

    // skipNulls is always true here, so a value spelled "null" in any case is dropped. Because the
    // key then stays absent, a later duplicate with a real value can still fill it.
    if (!skipNulls || !"null".equalsIgnoreCase(value)) {
      params.put(key, value);
    }
  }
}
