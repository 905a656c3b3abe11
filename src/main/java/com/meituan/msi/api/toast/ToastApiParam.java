package com.meituan.msi.api.toast;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A toast: text, icon or image, duration (ms) and position.
 */
@MsiSupport
public class ToastApiParam {
    public String title;
    public String icon;
    public String image;
    public int duration = 1500;
    public boolean mask;
    public float fontSize;
    public int textMaxLines;
    public String iconPosition;
    public String toastPosition;
}
