/*
 * Page stages that PluginManager passes to each plugin's onStateChanged.
 */
package com.meituan.android.neohybrid.neo;

public enum PageStage {
    START,
    VISIBLE,
    VISIBLE_WITH_LOADING,
    FINISHED,
    END,
    END_TIMEOUT
}
