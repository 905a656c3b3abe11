package com.meituan.msi.api.screen;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The page's screen brightness, from 0 (darkest) to 1 (brightest); getScreenBrightness answers
 * with it too.
 */
@MsiSupport
public class ScreenBrightnessValue {
    public float value;
}
