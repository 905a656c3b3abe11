/*
 * Small null-tolerant helpers for arrays and collections, where null counts as empty.
 */
package com.sankuai.waimai.foundation.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;

public final class CollectionUtils {

  /**
   * Filters null elements out of the array into a new list, returning null rather than an empty
   * list; for example {a, null, b} gives [a, b], while null, {} or {null} give null.
   */
  @Nullable public static <T> ArrayList<T> nonNullList(T[] pTs) {
    if (isArrayEmpty(pTs)) {
      return null;
    }
    ArrayList<T> res = new ArrayList<>();
    for (T t : pTs) {
      if (t != null) {
        res.add(t);
      }
    }
    return !res.isEmpty() ? res : null;
  }

  public static boolean isCollectionEmpty(Collection<?> pCollection) {
    return pCollection == null || pCollection.isEmpty();
  }

  public static boolean isArrayEmpty(Object[] pArray) {
    return pArray == null || pArray.length == 0;
  }

  /**
   * 返回集合的长度
   */
  public static int sizeOf(@Nullable Collection<?> c) {
    // A null collection counts as size 0, so callers can skip the null check.
    return c == null ? 0 : c.size();
  }
}
