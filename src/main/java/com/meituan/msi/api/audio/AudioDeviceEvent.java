package com.meituan.msi.api.audio;

import com.meituan.msi.annotations.MsiSupport;

/**
 * An audio output device that connected or disconnected.
 */
@MsiSupport
public class AudioDeviceEvent {
    public String deviceId;
    public String deviceName;
    public int status;
    public String type;
}
