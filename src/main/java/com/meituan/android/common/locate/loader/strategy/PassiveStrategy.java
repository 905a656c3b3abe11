package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.loader.DefaultLoadStrategy;

/**
 * A strategy that does not ask for locations itself; it takes the fixes other requests get.
 */
public class PassiveStrategy extends DefaultLoadStrategy {
    public PassiveStrategy(String bizName, String privacyToken) {
        super(bizName, privacyToken, false, false);
    }

    @Override
    public String getName() {
        return "passive";
    }
}
