package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Which headset kind to check (wired, bluetooth) and how long (s) to wait for the bluetooth service.
 */
@MsiSupport
public class GetHeadsetRequest {
    public MtPrivacyParam _mt;
    public int deviceType;
    public int bluetoothTimeout;
}
