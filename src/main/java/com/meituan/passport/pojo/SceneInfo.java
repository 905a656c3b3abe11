package com.meituan.passport.pojo;

/**
 * Which login way and action a verification belongs to, for its reports.
 */
public class SceneInfo {
    public final String loginType;
    public final String action;

    public SceneInfo(String loginType, String action) {
        this.loginType = loginType;
        this.action = action;
    }
}
