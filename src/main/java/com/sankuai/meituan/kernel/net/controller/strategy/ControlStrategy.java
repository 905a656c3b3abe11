package com.sankuai.meituan.kernel.net.controller.strategy;

/**
 * StrategyManager.dispatch calls implementations according to getFlags.
 */
public interface ControlStrategy {

	/**
	 * 当前策略关注的状态位
	 */
	int getFlags();

	/**
	 * 当状态位发生变化时的回调
	 *
	 * @param lastState    上一个状态
	 * @param currentState 当前状态
	 * @param changeTag    当前的变化信息，用于区分多次进入同一状态
	 */
	void onStateChanged(int lastState, int currentState, StrategyManager.PageEvent changeTag);
}
