package com.meituan.msi.api.thermal;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The device's thermal state.
 */
@MsiSupport
public class ThermalStateEventResponse {
    public int thermalState;
}
