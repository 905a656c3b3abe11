package com.meituan.msc.modules.page.embeddedwidget;

public class EmbedWidgetConfig {
    public static Boolean SUPPORTED_COMPONENTS;
}
