package com.meituan.msc.modules.page.widget;

public abstract class PageWidgetBase {
}
