/*
 * Holds two view tag ids from R under this package for shared use.
 */
package com.meituan.android.sakbus;

/**
 * 工程内View
 */
public final class BusResourceIds {

    public static final int bus_component_context_id = R.id.bus_component_context_id;
    public static final int bus_component_id = R.id.bus_component_id;
}
