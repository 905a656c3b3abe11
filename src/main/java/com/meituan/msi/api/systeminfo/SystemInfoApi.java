/*
 * Builds device, window and combined system answers from Build, the display metrics and the
 * locale, plus a settings answer read from monitor classes. fillDevice sets the device fields.
 * fillWindow converts pixel sizes to dp and takes the window size from the optional
 * ISystemInfoWindow when one is set, otherwise from the screen. getSystemInfoSync runs both fills
 * and copies the window fields into one object, and getSystemInfo answers with that result.
 */
package com.meituan.msi.api.systeminfo;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.util.Locale;

/**
 * The system-info APIs: the device, the screen and the container's window (sizes in dp). A
 * container whose window is not the screen (a half-screen page) hands its size in; the rest of
 * the APIs this class is registered for, past these and getSystemSetting, are not written yet.
 */
public class SystemInfoApi implements IMsiApi {
    /**
     * Null until a container sets it; while it is null, the window size equals the screen size.
     */
    @Nullable
    private ISystemInfoWindow systemInfoWindow;

    /**
     * Later fillWindow calls use this window, and passing null returns them to the screen size.
     */
    public void setSystemInfoWindow(@Nullable ISystemInfoWindow systemInfoWindow) {
        this.systemInfoWindow = systemInfoWindow;
    }

    @Nullable
    public ISystemInfoWindow getSystemInfoWindow() {
        return systemInfoWindow;
    }

    @MsiApiMethod(name = "getDeviceInfo", request = DeviceInfoRequest.class, response = DeviceInfo.class)
    public void getDeviceInfo(DeviceInfoRequest param, MsiContext context) {
        context.onSuccess(fillDevice(new DeviceInfo()));
    }

    @MsiApiMethod(name = "getWindowInfo", response = WindowInfo.class)
    public void getWindowInfo(MsiContext context) {
        context.onSuccess(fillWindow(new WindowInfo()));
    }

    @MsiApiMethod(name = "getSystemInfoSync", response = SystemInfo.class)
    public SystemInfo getSystemInfoSync(MsiContext context) {
        // The cast holds because fillDevice returns the same SystemInfo object it received.
        SystemInfo info = (SystemInfo) fillDevice(new SystemInfo());
        // The window fields are computed in a separate WindowInfo and then copied one by one into
        // the combined answer.
        WindowInfo window = fillWindow(new WindowInfo());
        info.pixelRatio = window.pixelRatio;
        info.screenWidth = window.screenWidth;
        info.screenHeight = window.screenHeight;
        info.windowWidth = window.windowWidth;
        info.windowHeight = window.windowHeight;
        Context app = ApiPortalGlobalEnv.getContext();
        // toLanguageTag gives a BCP 47 tag such as en-US.
        info.language = Locale.getDefault().toLanguageTag();
        try {
            // Any exception while reading the package info leaves version as an empty string
            // instead of failing the call.
            info.version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            info.version = "";
        }
        return info;
    }

    @MsiApiMethod(name = "getSystemInfo", response = SystemInfo.class)
    public void getSystemInfo(MsiContext context) {
        context.onSuccess(getSystemInfoSync(context));
    }

    /**
     * The system's switches (Bluetooth, GPS, Wi-Fi), ringer mode and languages; the font size is
     * the system font scale on a 16px base.
     */
    @MsiApiMethod(name = "getSystemSetting", response = SystemSettingResponse.class)
    public void getSystemSetting(MsiContext context) {
        SystemSettingResponse setting = new SystemSettingResponse();
        setting.language = Locale.getDefault().toLanguageTag();
        setting.systemLanguage = AppStatusChangeMonitor.getSystemLanguage();
        // fontScale times 16, rounded: a scale of 1.15 gives 18.4, reported as 18, and 1.3 gives
        // 20.8, reported as 21.
        setting.fontSizeSetting = Math.round(16 * ApiPortalGlobalEnv.getContext().getResources().getConfiguration().fontScale);
        setting.muteState = SystemSettingSwitchMonitor.getMuteState();
        setting.bluetoothEnabled = SystemSettingSwitchMonitor.isBluetoothEnabled();
        setting.locationEnabled = SystemSettingSwitchMonitor.isLocationEnabled();
        setting.wifiEnabled = SystemSettingSwitchMonitor.isWifiEnabled();
        context.onSuccess(setting);
    }

    /**
     * Returns the object it was given, so a caller can pass a subclass and keep its type, as
     * getSystemInfoSync does.
     */
    private static DeviceInfo fillDevice(DeviceInfo info) {
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.system = "Android " + Build.VERSION.RELEASE;
        info.platform = "android";
        return info;
    }

    private WindowInfo fillWindow(WindowInfo info) {
        DisplayMetrics metrics = ApiPortalGlobalEnv.getContext().getResources().getDisplayMetrics();
        // Read once into a local, so width and height both come from the same window object.
        ISystemInfoWindow window = systemInfoWindow;
        info.pixelRatio = metrics.density;
        // Pixels divided by density and rounded give dp: 1080 px at density 2.75 is 392.7,
        // reported as 393.
        info.screenWidth = Math.round(metrics.widthPixels / metrics.density);
        info.screenHeight = Math.round(metrics.heightPixels / metrics.density);
        // A supplied window reports pixels, so it is converted with the same density: 1080 x 1200
        // px at 3.0 gives 360 x 400 dp.
        info.windowWidth = window == null ? info.screenWidth : Math.round(window.getWindowWidth() / metrics.density);
        info.windowHeight = window == null ? info.screenHeight : Math.round(window.getWindowHeight() / metrics.density);
        return info;
    }

    /**
     * Answer of getDeviceInfo, and the base class of SystemInfo.
     */
    @MsiSupport
    public static class DeviceInfo {
        public String brand;
        public String model;
        public String system;
        public String platform;
    }

    /**
     * Answer of getWindowInfo. pixelRatio is the display density; the four sizes are in dp.
     */
    @MsiSupport
    public static class WindowInfo {
        public float pixelRatio;
        public int screenWidth;
        public int screenHeight;
        public int windowWidth;
        public int windowHeight;
    }

    /** The device, the screen and the window in one answer. */
    @MsiSupport
    public static class SystemInfo extends DeviceInfo {
        /**
         * These repeat WindowInfo's fields because SystemInfo extends DeviceInfo alone.
         */
        public float pixelRatio;
        public int screenWidth;
        public int screenHeight;
        public int windowWidth;
        public int windowHeight;
        public String language;
        public String version;
    }

    /**
     * The size of the container's window, when it is not the screen (a half-screen page).
     */
    public interface ISystemInfoWindow {
        /** Pixels. */
        int getWindowWidth();

        /** Pixels. */
        int getWindowHeight();
    }
}
