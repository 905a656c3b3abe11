package com.meituan.msi.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Who calls the APIs: the container's version, its name (mrn, msc, knb, ...) and the id of the
 * bundle or mini program inside it.
 */
public class ContainerInfo {
    public String containerVersion;
    public String name;
    public String containerId;
    private final Map<String, Object> containerConfig = new HashMap<>();

    public ContainerInfo(String name) {
        this.name = name;
    }

    public ContainerInfo(String containerVersion, String name, String containerId) {
        this.containerVersion = containerVersion;
        this.name = name;
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }

    public void addContainerConfig(String key, Object value) {
        containerConfig.put(key, value);
    }

    public Map<String, Object> getContainerConfig() {
        return containerConfig;
    }
}
