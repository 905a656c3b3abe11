package com.meituan.metrics;

import java.util.List;

/**
 * Lists the JS runtimes of a container kind (bizType) for memory reports.
 */
public interface JSRuntimeInfoProvider {
    /** Gets the runtimes once collected. */
    interface Callback {
        void onInfos(List<JSRuntimeInfo> infos);
    }

    void getInfos(Callback callback);

    int getBizType();
}
