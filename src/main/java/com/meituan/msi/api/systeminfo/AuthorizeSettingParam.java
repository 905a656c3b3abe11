package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Which settings page to open.
 */
@MsiSupport
public class AuthorizeSettingParam {
    public Mt _mt;

    /**
     * Privacy part with the page type ("notification").
     */
    @MsiSupport
    public static class Mt {
        public String sceneToken;
        public String type;
    }
}
