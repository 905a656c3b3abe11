package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * Whether to offer the user to change the bound phone number, and the window's texts.
 */
@Keep
public class ChangeMobileCheckData extends BaseData {
    public boolean showWindow;
    public String title;
    public String content;
    public String maskMobile;
}
