package com.meituan.metrics;

import java.util.List;

/**
 * Lists the JS runtimes of a container kind (bizType) for memory reports.
 */
public interface JSRuntimeInfoProvider {
    /** Gets the runtimes once collected (obfuscated name: a). */
    interface a_2 {
        void a(List<JSRuntimeInfo> infos);
    }

    void getInfos(a_2 callback);

    int getBizType();
}
