/*
 * Reports the window size in dp to the front end each time the configuration changes. register
 * stores the context and hooks a ComponentCallbacks into it, whose onConfigurationChanged builds
 * the size and dispatches it. unRegister removes the same callbacks. The size comes from the
 * container's window object when one was set, and otherwise from the display metrics.
 */
package com.meituan.msi.module;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.systeminfo.SystemInfoApi;
import com.meituan.msi.bean.MsiContext;

/**
 * Sends "onWindowResize" with the window's new size (from the container's window when it set
 * one, else the screen) when the configuration changes.
 */
public class OnWindowInfoChangedEvent extends AbstractApiModule {
    public static final String EVENT_NAME = "onWindowResize";
    private SystemInfoApi.ISystemInfoWindow systemInfoWindow;
    private Context context;

    /**
     * Kept in a final field because unregistering needs the very instance that was registered.
     */
    private final ComponentCallbacks callbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            dispatchEventToFe(EVENT_NAME, buildEvent());
        }

        @Override
        public void onLowMemory() {
        }
    };

    public void setSystemInfoWindow(SystemInfoApi.ISystemInfoWindow systemInfoWindow) {
        this.systemInfoWindow = systemInfoWindow;
    }

    WindowSizeEvent buildEvent() {
        WindowSizeEvent event = new WindowSizeEvent();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = systemInfoWindow != null ? systemInfoWindow.getWindowWidth() : metrics.widthPixels;
        int height = systemInfoWindow != null ? systemInfoWindow.getWindowHeight() : metrics.heightPixels;
        // Pixels are divided by density and rounded: 1080 px at density 2.75 gives 392.7, reported
        // as 393.
        event.windowWidth = Math.round(width / metrics.density);
        event.windowHeight = Math.round(height / metrics.density);
        return event;
    }

    @Override
    protected void register(Context context, MsiContext msiContext) {
        // buildEvent reads this context's display metrics, so events need an earlier register with
        // a non-null context.
        this.context = context;
        if (context != null) {
            context.registerComponentCallbacks(callbacks);
        }
    }

    @Override
    protected void unRegister(Context context, MsiContext msiContext) {
        if (context != null) {
            context.unregisterComponentCallbacks(callbacks);
        }
    }

    @Override
    protected String getConfigName() {
        return EVENT_NAME;
    }

    /**
     * The window's size in dp.
     */
    @MsiSupport
    public static class WindowSizeEvent {
        public int windowWidth;
        public int windowHeight;
    }
}
