package com.meituan.android.recce.views.base.rn.module;

import com.meituan.android.recce.events.RecceEventDispatcher;

public class RecceUIManagerModule {
    public RecceEventDispatcher getEventDispatcher() {
        return null;
    }
}
