/*
 * Keeps a static map from app type keys to NetworkFetcher instances, filled with a single
 * "meituan" entry at class load.
 */
package com.meituan.android.mtc.network.base;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.network.base.fetcher.MeituanFetcher;
import com.meituan.android.mtc.network.base.fetcher.NetworkFetcher;

import java.util.HashMap;
import java.util.Map;

public final class AppTypeRegistry {

  @NonNull
  private static final HashMap fetchers;

  @NonNull
  public static Map getRequestParams() {
    // The key is fixed to "meituan"; a missing entry raises a RuntimeException instead of
    // returning null.
    final NetworkFetcher fetcher = (NetworkFetcher)fetchers.get("meituan");
      if (fetcher == null) {
         throw new RuntimeException("mtAppType is unknown: current mtAppType is " + "meituan");
      } else {
         return fetcher.getParams();
      }
   }


   static {
     fetchers = new HashMap();
     fetchers.put("meituan", new MeituanFetcher());
  }
}
