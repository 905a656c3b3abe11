/*
 * Finds a MapiCall through the service loader on first use and caches it on one shared instance,
 * which callers reach through getInstance.
 */
package com.dianping.mapi.msi;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dianping.dataservice.mapi.MapiCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class MapiServiceManager {

  private MapiCall mapiService;

  private static final class SingletonHolder {
    private static final MapiServiceManager instance = new MapiServiceManager();
  }

  MapiServiceManager() {}

  @Nullable
  public MapiCall getMapiService(Context ctx) {
    // The lookup runs only while nothing is cached, so an empty or failed lookup is tried again on
    // the next call. The first provider listed is used, and any throwable leaves the field null,
    // so the caller gets null.
    if (mapiService == null) {
      try {
        List<IMapiServiceProvider> providers =
            ServiceLoader.loadServices(IMapiServiceProvider.class, "common_mapi_service_provider");
        if (providers != null && providers.size() > 0) {
          mapiService = providers.get(0).provideMapiService(ctx);
        }
      } catch (Throwable t) {
        t.printStackTrace();
        mapiService = null;
      }
    }
    return mapiService;
  }

  public static MapiServiceManager getInstance() {
    return SingletonHolder.instance;
  }
}
