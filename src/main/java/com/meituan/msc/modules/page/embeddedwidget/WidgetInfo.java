package com.meituan.msc.modules.page.embeddedwidget;

public interface WidgetInfo {
}
