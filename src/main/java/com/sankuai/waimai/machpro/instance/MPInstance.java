package com.sankuai.waimai.machpro.instance;

import com.sankuai.waimai.machpro.component.MPComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * One MachPro page: the components that its script has given an id, found by that id.
 */
public class MPInstance {

    private final Map<String, MPComponent<?>> components = new HashMap<>();

    /** Files a component under the id its script gave it; a later one with that id replaces it. */
    public void registerComponent(String id, MPComponent<?> component) {
        components.put(id, component);
    }

    /** The component with that id, or null. */
    public MPComponent findComponent(String id) {
        return components.get(id);
    }
}
