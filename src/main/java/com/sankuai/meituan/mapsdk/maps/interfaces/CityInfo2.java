/*
 * Exposes a city's display name, alias and string identifier.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface CityInfo2 {
    String getCityName();

    String getCityAlias();

    String getCityId();
}
