/*
 * Names three server environments, with no data attached.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum ServerEnvironment {
    RELEASE,
    STAGE,
    IOT
}
