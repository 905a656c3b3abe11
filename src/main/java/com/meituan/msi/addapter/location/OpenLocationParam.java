/*
 * Request type of openLocation.
 */
package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * A place to show on a map.
 */
@MsiSupport
public class OpenLocationParam {
    public double latitude;
    public double longitude;
    /**
     * Starts at 18 whenever the constructor runs, while latitude and longitude start at 0.
     */
    public double scale = 18;
    public String name;
    public String address;
    public com.meituan.msi.api.common.MtPrivacyParam _mt;
}
