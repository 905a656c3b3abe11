/*
 * Holds one process-wide GuardImpl, created lazily with double-checked locking on the class;
 * GuardImpl carries a volatile initialized flag that starts false.
 */
package com.sankuai.meituan.skyeye.library.core;

abstract class SkyeyeGuard {
    private static volatile SkyeyeGuard.GuardImpl instance;

    SkyeyeGuard() {
    }

    static SkyeyeGuard.GuardImpl getInstance() {
        if (instance == null) {
            synchronized(SkyeyeGuard.class) {
                if (instance == null) {
                    instance = new SkyeyeGuard.GuardImpl();
                }
            }
        }

        return instance;
    }

    protected static final class GuardImpl extends SkyeyeGuard {
        public volatile boolean initialized = false;

        GuardImpl() {
        }
    }
}
