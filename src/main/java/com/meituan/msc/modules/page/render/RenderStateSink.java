package com.meituan.msc.modules.page.render;

public interface RenderStateSink {
}
