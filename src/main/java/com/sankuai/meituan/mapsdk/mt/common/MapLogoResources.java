/*
 * Exposes the map logo resource id from MapAdapterResources as a mutable static.
 */
package com.sankuai.meituan.mapsdk.mt.common;

import com.sankuai.meituan.mapsdk.mtmapadapter.MapAdapterResources;

public final class MapLogoResources {

    public static Integer logo = MapAdapterResources.mtmapsdk_map_logo;
}
