package com.meituan.msc.modules.page.transition;

public class PageTransition {
    public Object style;

    public Object overrideContainerPop;

    public Object pivotX;

    public Object pivotY;

    public Object pageHeight;

    public Object pageHeightPercent;

    public boolean pushStyle;

    public boolean popStyle;
}
