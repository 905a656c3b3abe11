/*
 * Strategy that watches state bit 8: when the bit appears it turns on flag 8 of the shared
 * ConcurrencyController, and when the bit disappears it turns that flag off. Building an instance
 * first applies the controller's initial counts under type 64.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import com.dianping.nvnetwork.tnold.secure.FlagUtils;

public final class ConcurrencyControlStrategy implements ControlStrategy {

    @Override
    public final int getFlags() {
        return 8;
    }

    public ConcurrencyControlStrategy() {
        ConcurrencyController.getInstance().releaseFlag64();
    }

    @Override
    public final void onStateChanged(int oldState, int currentState, StrategyManager.PageEvent changeTag) {
        // Errors are printed and swallowed, so one failing strategy cannot stop
        // StrategyManager.dispatch from reaching the remaining strategies.
        try {
            // 上一个状态没有并发管控，当前有，则开启
            if (!FlagUtils.hasFlag(oldState, 8) && FlagUtils.hasFlag(currentState, 8)) {
                ConcurrencyController.getInstance().enableFlag8();
            }

            // 上一个状态有并发管控，当前没有，则关闭
            if (FlagUtils.hasFlag(oldState, 8) && !FlagUtils.hasFlag(currentState, 8)) {
                ConcurrencyController.getInstance().disableFlag8();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

}
