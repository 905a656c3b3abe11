package com.meituan.msc.modules.page.embeddedwidget;

public class SameLayerClientFactory {
    public static SameLayerClientFactory getInstance() {
        return null;
    }
}
