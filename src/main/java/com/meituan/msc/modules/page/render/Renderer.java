package com.meituan.msc.modules.page.render;

public abstract class Renderer {
}
