package com.meituan.msi.api.systemui.statusbar;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Status-bar text style (black, white) and color.
 */
@MsiSupport
public class StatusBarStyleParam {
    public String style;
    public String backgroundColor;
}
