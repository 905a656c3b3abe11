/*
 * Adds an _mt extra to the base location response, whose indoors string sits beside the inherited
 * address details.
 */
package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.location.MsiLocation;

/**
 * The cached location.
 */
@MsiSupport
public class GetCacheLocationResponse extends com.meituan.msi.api.location.BaseLocationResponse {
    public LocationExtra _mt;

    /**
     * Address details of the cached location.
     */
    @MsiSupport
    public static class LocationExtra extends com.meituan.msi.api.location.GetLocationExtra {
        /**
         * Kept as a string here and not parsed.
         */
        public String indoors;
    }
}
