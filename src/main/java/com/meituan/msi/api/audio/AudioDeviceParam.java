package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * Privacy part of the audio-device APIs.
 */
@MsiSupport
public class AudioDeviceParam {
    public MtPrivacyParam _mt;
}
