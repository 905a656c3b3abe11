package com.meituan.msi.api.screen;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Args of setVisualEffectOnCapture: "hidden" keeps the page out of screenshots and recordings,
 * "none" lets it show again.
 */
@MsiSupport
public class VisualEffectParam {
    public String visualEffect;
}
