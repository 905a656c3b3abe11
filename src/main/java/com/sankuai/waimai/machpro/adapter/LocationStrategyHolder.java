/*
 * Serializable holder that pairs a location strategy with a string tag, which defaults to an empty
 * string.
 */
package com.sankuai.waimai.machpro.adapter;

import com.meituan.android.common.locate.fusionlocation.strategy.LocationStrategy;

import java.io.Serializable;

public final class LocationStrategyHolder implements Serializable {
    public LocationStrategy strategy;
    public String tag = "";
}
