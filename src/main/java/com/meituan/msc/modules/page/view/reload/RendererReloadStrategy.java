package com.meituan.msc.modules.page.view.reload;

public class RendererReloadStrategy {
}
