/*
 * Turns an int state into a short name for logs. A state of 0 gives "unknown" without further
 * lookup. Any other state goes through g.c, whose results 0 to 7 select one of eight names.
 */
package com.meituan.msc.modules.engine;

/**
 * Runtime状态的名称
 */
public final class RuntimeStateNames {
    public static String describeState(int state) {
        String stateName;
        // 0 表示没有状态
        if (state == 0) {
            stateName = "unknown";
        } else {
            // Results outside 0 to 7 fall to the default and also give "unknown".
            switch (androidx.constraintlayout.core.g.c(state)) {
                case 0:
                    stateName = "bizPreloadingFromNew";
                    break;
                case 1:
                    stateName = "bizPreloadFromNew";
                    break;
                case 2:
                    stateName = "bizPreloadingFromBase";
                    break;
                case 3:
                    stateName = "bizPreloadFromBase";
                    break;
                case 4:
                    stateName = "basePreloading";
                    break;
                case 5:
                    stateName = "basePreload";
                    break;
                case 6:
                    stateName = "new";
                    break;
                case 7:
                    stateName = "keepAlive";
                    break;
                default:
                    stateName = "unknown";
            }
        }
        return stateName;
    }
}
