/*
 * Static registry built on ServiceLoader. loadServices copies the metadata for the context,
 * adapter and decision-controller interfaces into three public maps, and the lookup methods
 * resolve an adapter or a decision template by alias. isAdapterTypeValid consults only the copied
 * adapter map, so every type is invalid until loadServices has run.
 */
package com.meituan.android.payrouter.remake.router.manager;

import com.meituan.android.payrouter.remake.modules.decision.DecisionController;
import com.meituan.android.payrouter.remake.modules.decision.DecisionTemplate;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.adapter.AdapterRouterContext;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 元数据申明shit service接口和对应的shit service类名
 */
public final class RouterManager {
    // context相关服务
    public static HashMap<String, String> contextServices = new HashMap<>();
    // router相关服务
    public static HashMap<String, String> adapterTypes = new HashMap<>();
    // decision相关服务
    public static HashMap<String, String> decisionTemplates = new HashMap<>();

    public static void loadServices() {
        Map<String, Map<String, String>> metaMap = ServiceLoader.getMetaMap();
        // Each group is merged only when its metadata exists. A missing group leaves its map
        // unchanged, and repeated calls overwrite existing keys.
        Map<String, String> meta = metaMap.get(AdapterRouterContext.class.getName());
        if (meta != null) {
            contextServices.putAll(meta);
        }
        meta = metaMap.get(AbstractRouterAdapter.class.getName());
        if (meta != null) {
            adapterTypes.putAll(meta);
        }
        meta = metaMap.get(DecisionController.class.getName());
        if (meta != null) {
            decisionTemplates.putAll(meta);
        }
    }

    private static <T> T findService(Class<T> clazz, String alias) {
        List<T> services = ServiceLoader.loadServices(clazz, alias);
        // A null list, no match, or more than one match all give null. Only a single registered
        // implementation is returned, so two registrations under one alias make the lookup fail.
        return services == null || services.size() != 1 ? null : services.get(0);
    }

    public static boolean isAdapterTypeValid(String adapterType) {
        return adapterTypes.containsKey(adapterType);
    }

    public static DecisionTemplate getDecisionTemplate(String templateId) {
        return findService(DecisionTemplate.class, templateId);
    }

    public static AbstractRouterAdapter getAdapter(String adapterType) {
        return findService(AbstractRouterAdapter.class, adapterType);
    }

}
