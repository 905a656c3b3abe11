/*
 * A Marker data source supplying the env map bound into JS.
 */
package com.sankuai.waimai.mach.widget;

import java.util.Map;

import com.sankuai.waimai.mach.Marker;

public abstract class EnvDataSource implements Marker {
    public abstract Map<String, Object> getEnv();
}
