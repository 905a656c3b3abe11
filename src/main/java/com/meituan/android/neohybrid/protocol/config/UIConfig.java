/*
 * Holds the ui plugin's two flags, filled by key from its JSON entry through Bean, exposed through
 * getters and setters, and written to a Parcel.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;

/**
 * The ui plugin: a transparent container background and whether swipe-back is off.
 */
public class UIConfig extends BasePluginConfig {

    @Bean(defNumBool = 0, value = "transparent")
    private boolean transparent;

    @Bean(defNumBool = 0, value = "no_swipe_back")
    private boolean noSwipeBack;

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isNoSwipeBack() {
        return noSwipeBack;
    }

    public void setNoSwipeBack(boolean noSwipeBack) {
        this.noSwipeBack = noSwipeBack;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 or 0 per flag, transparent first; a reader must take them back in this order.
        dest.writeInt(transparent ? 1 : 0);
        dest.writeInt(noSwipeBack ? 1 : 0);
    }
}
