package com.meituan.msc.modules.page.render;

import java.util.Map;

public class FfpEventData {
    public boolean getPagePath() {
        return false;
    }

    public Map<String, Object> getMetrics() {
        return null;
    }

    public long getStartTime() {
        return 0;
    }

    public long getEndTime() {
        return 0;
    }

    public long getPageDuration() {
        return 0;
    }

    public boolean getDetails() {
        return false;
    }
}
