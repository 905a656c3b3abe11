/*
 * Holds one Gson built by a GsonBuilder with no options set, so it behaves like a default Gson but
 * is a separate instance from GsonProvider2's.
 */
package com.sankuai.waimai.foundation.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils {

  private static final Gson GSON = new GsonBuilder().create();

  public static Gson getGson() {
    return GSON;
  }
}
