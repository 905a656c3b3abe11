package com.sankuai.waimai.foundation.utils.log;

/**
 * The foundation log's level; lower levels log more.
 */
public final class LogConfig {
    public static int level = 3;

    private LogConfig() {
    }
}
