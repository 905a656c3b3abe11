package com.meituan.msc.modules.page.render;

public class RendererProvider {
    public void getRendererType() {
    }

    public Object createRenderer() {
        return null;
    }
}
