/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: only what passport calls.
 */
package com.meituan.android.yoda;

import org.json.JSONObject;

/**
 * How a business wants the verification pages to look: theme, title, UI settings and face mode.
 */
public class BusinessUIConfig {
    public int themeStyleId;
    public JSONObject uiConfig;
    public String navigationBarTitle;
    public int faceMode = -1;

    public static BusinessUIConfig create() {
        return new BusinessUIConfig();
    }

    public BusinessUIConfig setThemeStyleId(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public BusinessUIConfig setUIConfig(JSONObject uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public BusinessUIConfig setNavigationBarTitle(String title) {
        this.navigationBarTitle = title;
        return this;
    }

    public BusinessUIConfig setFaceMode(int faceMode) {
        this.faceMode = faceMode;
        return this;
    }
}
