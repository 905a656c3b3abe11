package com.sankuai.waimai.machpro.base;

import java.util.HashMap;

/**
 * A JS object as the MachPro bridge hands it over: property names to values.
 */
public class MachMap extends HashMap<String, Object> {

    /** The properties as a plain Java map. */
    public java.util.Map<String, Object> getJavaMap() {
        return this;
    }
}
