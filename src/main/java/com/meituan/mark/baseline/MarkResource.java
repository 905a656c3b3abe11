package com.meituan.mark.baseline;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * A value that one ability hands to another through the ServiceLoader, under a key such as
 * "mark.horn.resource.uuid".
 */
public abstract class MarkResource {

    public abstract Object get();

    /**
     * The value of the first resource registered under the key, or null when none is registered
     * or it fails.
     */
    public static Object getResource(String key) {
        try {
            List<MarkResource> resources = ServiceLoader.loadServices(MarkResource.class, key);
            if (resources != null) {
                for (MarkResource resource : resources) {
                    if (resource != null) {
                        return resource.get();
                    }
                }
            }
        } catch (Throwable ignored) {
            // 资源缺失时由调用方使用默认值
        }
        return null;
    }
}
