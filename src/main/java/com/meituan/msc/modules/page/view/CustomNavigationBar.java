package com.meituan.msc.modules.page.view;

public class CustomNavigationBar {
    public static Object getFixedHeight() {
        return null;
    }
}
