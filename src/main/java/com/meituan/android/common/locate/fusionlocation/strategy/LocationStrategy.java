package com.meituan.android.common.locate.fusionlocation.strategy;

/**
 * A fused-location strategy; its one caller (MachPro's LocationStrategyHolder) only holds one.
 */
public interface LocationStrategy {
}
