/*
 * Resolves the MapiCall used by MapiMsiApi. It looks up IMsiMapiServiceProvider implementations
 * registered in ServiceLoader metadata, instantiates them by class name, and falls back to a
 * DefaultMApiService built on the global context.
 */
package com.meituan.msi.mapi;

import com.dianping.dataservice.mapi.MapiCall;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.log.ApiLog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Map;

/**
 * 发现{@link IMsiMapiServiceProvider}的实现类
 */
public class MsiMapiServiceProvider {
    public MapiCall mapiService() {
        MapiCall apiService = null;
        // 按 IMsiMapiServiceProvider 接口名查找注册的实现类，可能有多个，取第一个可用的
        Map<String, String> metaMap = (Map) ServiceLoader.getMetaMap().get(IMsiMapiServiceProvider.class.getName());
        if (metaMap != null && !metaMap.isEmpty()) {
            // The loop stops at the first provider that instantiates, even if its mapiService
            // returns null, in which case the default below is used; a provider that fails to load
            // is logged and the next one is tried.
            for (String metaData : metaMap.values()) {
                try {
                    Class<?> itemClazz = Class.forName(metaData);
                    IMsiMapiServiceProvider provider = (IMsiMapiServiceProvider) itemClazz.newInstance();
                    apiService = provider.mapiService();
                    break;
                } catch (Exception e) {
                    ApiLog.loganLogic(ApiLog.getThrowableInfo(e));
                }
            }
        }

        if (apiService == null) {
            apiService = new DefaultMApiService(ApiPortalGlobalEnv.getContext());
        }
        return apiService;
    }

    public static MsiMapiServiceProvider getInstance() {
        return MsiMapiServiceProvider.Singleton.INSTANCE;
    }

    /**
     * Holder class whose INSTANCE is created when Singleton is first initialized by getInstance.
     */
    static class Singleton {

        static MsiMapiServiceProvider INSTANCE = new MsiMapiServiceProvider();
    }
}
