/*
 * Creates one event dispatcher for a Recce context at construction and returns that same instance
 * on every call.
 */
package com.meituan.android.recce.views.base.rn.module;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.RecceEventDispatcher;

/**
 * 实例的界面模块：持有事件分发器
 */
public class RecceUIManagerModule {
    private final RecceEventDispatcher eventDispatcher;

    public RecceUIManagerModule(RecceContext context) {
        this.eventDispatcher = new RecceEventDispatcher(context);
    }

    public RecceEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
