package com.meituan.msc.modules.page.render;

import android.content.Context;
import com.meituan.msc.modules.engine.MSCEngine;

public abstract class Renderer {
    public void init(Context arg0, MSCEngine arg1) {
    }
}
