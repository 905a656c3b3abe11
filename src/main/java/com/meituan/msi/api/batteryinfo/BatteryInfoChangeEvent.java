/*
 * Payload of onBatteryInfoChange events, carrying the new power-save state.
 */
package com.meituan.msi.api.batteryinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The power-save mode changed.
 */
@MsiSupport
public class BatteryInfoChangeEvent {
    public boolean isLowPowerModeEnabled;
}
