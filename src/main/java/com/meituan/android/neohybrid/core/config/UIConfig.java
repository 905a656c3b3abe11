/*
 * Holds the page UI settings (colors, title bar and screen flags) and passes them between
 * components as a Parcelable. Each color is kept as a string and parsed with Color.parseColor
 * whenever a getter is called, so a bad value only shows up at read time, as null or, for the
 * title bar, transparent. The modal flag feeds several getters: it forces the title bar hidden and
 * turns an empty background into fully transparent. The status bar color falls back to the
 * background color, and the Parcel constructor must read fields in the order writeToParcel writes
 * them.
 */
package com.meituan.android.neohybrid.core.config;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.Bean;
import com.meituan.android.paybase.utils.JsonBean;

@JsonBean
public class UIConfig extends BasePluginConfig {

    /**
     * Unmarshalling entry point that Parcelable requires; it delegates to the protected Parcel
     * constructor, so both stay in step with writeToParcel.
     */
    public static final Parcelable.Creator<UIConfig> CREATOR = new Parcelable.Creator<UIConfig>() {
        //反序列化，从 Parcel 中还原 UIConfig 对象
        @Override
        public final UIConfig createFromParcel(Parcel source) {
            return new UIConfig(source);
        }

        //创建 UIConfig[] 数组
        @Override
        public final UIConfig[] newArray(int size) {
            return new UIConfig[size];
        }
    };

    @Bean({"statusbar_color", "statusbarcolor"})
    private String statusBarColor;    //状态栏颜色

    @Bean({"titlebar_color", "titlebarcolor"})
    private String titleBarColor;    //标题栏颜色

    @Bean({"progress_color", "progresscolor"})
    private String progressColor = "#00000000";    //进度条颜色

    @Bean({"background_color", "backgroundcolor"})
    private String backgroundColor;    //背景颜色

    @Bean(defNumBool = 0, value = {"hide_titlebar", "hidetitlebar"})
    private boolean hideTitlebar; //是否隐藏标题栏。

    @Bean(defNumBool = 0, value = "fullscreen")
    private boolean fullscreen;    //是否全屏

    @Bean(defNumBool = 0, value = "immersion")
    private boolean immersion;// 沉浸式

    @Bean(defNumBool = 0, value = {"transparent_titlebar", "transparenttitlebar"})
    private boolean transparentTitlebar;
    @Bean(defNumBool = 0, value = "modal")
    private boolean modal;

    public UIConfig() {
    }

    public final String getProgressColor() {
        return progressColor;
    }

    public final boolean isFullscreen() {
        return fullscreen;
    }

    public final boolean isImmersion() {
        return immersion;
    }

    public final boolean isTransparentTitlebar() {
        return transparentTitlebar;
    }

    @Nullable
    public final Integer getBackgroundColor() {
        // Null or empty with modal false gives null, meaning no background color. Empty with modal
        // true gives 0 (transparent). A malformed string such as "#12" makes parseColor throw, and
        // the catch turns that into null.
        String color = backgroundColor;
        if (TextUtils.isEmpty(color)) {
            if (!modal) {
                return null;
            }
            color = "#00000000";
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public final Integer getStatusBarColor() {
        String color = statusBarColor;
        if (TextUtils.isEmpty(color)) {
            //statusBarColor为空时沿用背景色（含modal逻辑）
            return getBackgroundColor();
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return null;
        }
    }

    public final int getTitleBarColor() {
        try {
            // A null field also lands in the catch, because parseColor throws on null, so an unset
            // title bar color reads as 0 (Color.TRANSPARENT).
            return Color.parseColor(titleBarColor);
        } catch (Exception e) {
            //解析失败时默认透明
            return Color.TRANSPARENT;
        }
    }

    public final boolean isTitlebarHidden() {
        // modal wins over hideTitlebar: with modal true the title bar is hidden even if
        // hideTitlebar is false.
        return modal || hideTitlebar;
    }

    public final boolean hasTitleBarColor() {
        // Tells callers whether a title bar color was set, since getTitleBarColor cannot tell an
        // unset value from a real transparent one.
        return !TextUtils.isEmpty(titleBarColor);
    }

    public final void setModal(boolean modal) {
        this.modal = modal;
    }

    public final void setStatusBarColor(String color) {
        statusBarColor = color;
    }

    public final void setBackgroundColor(String color) {
        backgroundColor = color;
    }

    public final void resetTitleBarColor() {
        // Replaces the title bar color with a fixed opaque light grey, after which
        // hasTitleBarColor returns true.
        titleBarColor = "#f4f4f4";
    }

    public final void resetProgressColor() {
        progressColor = "#00000000";
    }

    public final void setTransparentTitlebar(boolean transparent) {
        transparentTitlebar = transparent;
    }

    //反序列化的时候使用
    protected UIConfig(Parcel in) {
        // The read order must match writeToParcel exactly: four strings, then five bytes.
        statusBarColor = in.readString();
        titleBarColor = in.readString();
        progressColor = in.readString();
        backgroundColor = in.readString();
        hideTitlebar = in.readByte() != 0;
        fullscreen = in.readByte() != 0;
        immersion = in.readByte() != 0;
        modal = in.readByte() != 0;
        transparentTitlebar = in.readByte() != 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusBarColor);
        dest.writeString(titleBarColor);
        dest.writeString(progressColor);
        dest.writeString(backgroundColor);
        // Each boolean is written as one byte, 1 or 0, and read back as != 0.
        dest.writeByte((byte) (hideTitlebar ? 1 : 0));
        dest.writeByte((byte) (fullscreen ? 1 : 0));
        dest.writeByte((byte) (immersion ? 1 : 0));
        dest.writeByte((byte) (modal ? 1 : 0));
        dest.writeByte((byte) (transparentTitlebar ? 1 : 0));
    }
}
