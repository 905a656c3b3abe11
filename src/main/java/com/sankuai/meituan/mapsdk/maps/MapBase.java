package com.sankuai.meituan.mapsdk.maps;

/**
 * Base of a provider's map; the in-house core's is CoreMapBase.
 */
public abstract class MapBase {
}
