package com.meituan.msi.pike.aggPike;

/**
 * Lock of the global Pike manager's creation (the aggregated Pike APIs are not part of this build).
 */
public class AggPikeManager {
}
