package com.meituan.msc.lib;

public class MscResourceIds {
    public static Object msc_loading_dialog;

    public static Object msc_appbrand_popupwindow;
}
