/*
 * Keeps one container per name in a shared map and creates it on first request.
 */
package com.meituan.crashreporter.container;

import java.util.Collection;
import java.util.HashMap;

public final class ContainerRegistry {

    private static final ContainerRegistry instance = new ContainerRegistry();

    public static ContainerRegistry getInstance() {
        return instance;
    }

    private HashMap<String, ContainerInfo> containers = new HashMap<>(8);

    /**
     * Creating and storing under the same lock means two threads asking for one name get the same
     * object.
     */
    public final synchronized ContainerInfo getContainer(String name) {
        ContainerInfo container = containers.get(name);
        if (container == null) {
            container = new ContainerInfo(name);
            containers.put(name, container);
        }
        return container;
    }

    final synchronized Collection<ContainerInfo> getAllContainers() {
        return containers.values();
    }
}
