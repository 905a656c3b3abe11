/*
 * init stores the context and engine. runtime is a public field, so getRuntime returns whatever
 * was last written, by init or directly.
 */
package com.meituan.msc.modules.page.render;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 渲染器的公共状态：上下文与所属运行时
 */
public abstract class BaseRenderer extends Renderer {
    protected Context context;
    public MSCEngine runtime;

    @Override
    public void init(Context context, MSCEngine engine) {
        this.context = context;
        this.runtime = engine;
    }

    public final MSCEngine getRuntime() {
        return runtime;
    }
}
