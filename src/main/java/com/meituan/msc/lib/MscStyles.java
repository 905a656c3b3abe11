package com.meituan.msc.lib;

public class MscStyles {
    public static Object MSCTransparentDialog;

    public static Object MSCBackgroundDialog;
}
