package com.meituan.msc.modules.page.render;

import java.util.HashMap;

public abstract class PageRenderer {
    public boolean metrics;

    public boolean getRendererId() {
        return false;
    }

    public Object getStateSink() {
        return null;
    }

    public void reportPerformance(HashMap<String,Object> arg0) {
    }

    public Object renderInfo;
}
