package com.meituan.msi.api.systeminfo;

import androidx.annotation.Nullable;

import com.meituan.msi.api.IMsiApi;

/**
 * The system-info APIs' class. Its API methods (getSystemInfo, getWindowInfo, ...) are not part
 * of this build; containers still hand it the size of their window.
 */
public class SystemInfoApi implements IMsiApi {
    @Nullable
    private ISystemInfoWindow systemInfoWindow;

    public void setSystemInfoWindow(@Nullable ISystemInfoWindow systemInfoWindow) {
        this.systemInfoWindow = systemInfoWindow;
    }

    @Nullable
    public ISystemInfoWindow getSystemInfoWindow() {
        return systemInfoWindow;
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
