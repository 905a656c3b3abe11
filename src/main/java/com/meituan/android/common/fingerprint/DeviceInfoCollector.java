package com.meituan.android.common.fingerprint;

public class DeviceInfoCollector {
}
