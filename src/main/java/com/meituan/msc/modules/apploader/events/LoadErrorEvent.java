package com.meituan.msc.modules.apploader.events;

public class LoadErrorEvent {
    public void getLoadPhaseData() {
    }

    public Object getErrorCode() {
        return null;
    }
}
