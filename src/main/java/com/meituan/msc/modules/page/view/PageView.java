package com.meituan.msc.modules.page.view;

public class PageView {
    public void getRenderer() {
    }
}
