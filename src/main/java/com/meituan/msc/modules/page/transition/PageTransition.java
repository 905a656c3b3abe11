/*
 * Plain mutable settings object with no behavior; every field starts at zero or false until a
 * caller fills it in.
 */
package com.meituan.msc.modules.page.transition;

/**
 * 页面转场配置：样式（-1~3，2 为半屏）、旋转中心、半屏高度与进出场样式
 */
public class PageTransition {
    public int style;
    public boolean overrideContainerPop;
    public float pivotX;
    public float pivotY;
    /** 半屏高度（dp），0 表示未配置 */
    public int pageHeight;
    /** 半屏高度占屏幕的比例，0 表示未配置 */
    public float pageHeightPercent;
    public int pushStyle;
    public int popStyle;
}
