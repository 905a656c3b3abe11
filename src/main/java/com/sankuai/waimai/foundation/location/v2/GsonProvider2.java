/*
 * Gives one shared default Gson instance, used by City for parsing and toString.
 */
package com.sankuai.waimai.foundation.location.v2;

import com.google.gson.Gson;

public final class GsonProvider2 {

  private static Gson gson = new Gson();

  public static Gson getGson() {
    return gson;
  }
}
