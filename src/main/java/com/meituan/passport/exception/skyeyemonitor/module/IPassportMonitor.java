package com.meituan.passport.exception.skyeyemonitor.module;

/**
 * Marks the monitors that SkyEyeMonitorFactory hands out for a login module.
 */
public interface IPassportMonitor {
}
