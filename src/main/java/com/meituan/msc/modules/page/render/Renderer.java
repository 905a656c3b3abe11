/*
 * Base type for page renderers: subclasses must implement init and getType, while isReady defaults
 * to false and release does nothing.
 */
package com.meituan.msc.modules.page.render;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 页面渲染器
 */
public abstract class Renderer {
    public abstract void init(Context context, MSCEngine engine);

    public abstract RendererType getType();

    /** 页面内容已加载完成 */
    public boolean isReady() {
        return false;
    }

    public void release() {
    }
}
