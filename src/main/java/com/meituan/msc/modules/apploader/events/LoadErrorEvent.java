/*
 * Carries a failed app load as an event, with the code, message and cause going to the
 * AppLoadEvent base.
 */
package com.meituan.msc.modules.apploader.events;

import java.util.Collections;
import java.util.Map;

/**
 * 代码包加载失败：错误码、原因与各阶段耗时数据。
 */
public class LoadErrorEvent extends AppLoadEvent {
    private final Map<String, Object> loadPhaseData;

    public LoadErrorEvent(int errorCode, String message) {
        this(errorCode, message, null, null);
    }

    public LoadErrorEvent(int errorCode, String message, Throwable cause, Map<String, Object> loadPhaseData) {
        super(errorCode, message, cause);
        // A null map becomes the shared immutable empty map, so getLoadPhaseData never returns
        // null; the two-argument constructor always arrives here with a null cause and null phase
        // data.
        this.loadPhaseData = loadPhaseData != null ? loadPhaseData : Collections.<String, Object>emptyMap();
    }

    public Map<String, Object> getLoadPhaseData() {
        return loadPhaseData;
    }
}
