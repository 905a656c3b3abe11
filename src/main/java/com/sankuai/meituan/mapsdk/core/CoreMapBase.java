/*
 * Abstract subclass of MapBase that declares no members of its own.
 */
package com.sankuai.meituan.mapsdk.core;

public abstract class CoreMapBase extends com.sankuai.meituan.mapsdk.maps.MapBase {
}
