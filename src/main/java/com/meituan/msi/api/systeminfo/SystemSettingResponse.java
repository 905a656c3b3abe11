/*
 * Plain data holder with package-private fields and no behavior, for the app language, font size
 * setting, system language, mute state, and the Bluetooth, GPS and Wi-Fi switches.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SystemSettingResponse {
    String language;
    int fontSizeSetting;
    //系统语言
    String systemLanguage;
    //静音状态
    String muteState;
    //蓝牙是否开启
    boolean bluetoothEnabled;
    //GPS 是否开启
    boolean locationEnabled;
    //wifi是否开启
    boolean wifiEnabled;

}
