package com.meituan.msc.modules.page.widget;

public class PageContainerLayout {
}
