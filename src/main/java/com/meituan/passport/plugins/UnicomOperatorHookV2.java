package com.meituan.passport.plugins;

/**
 * OperatorHook of one carrier.
 */
public abstract class UnicomOperatorHookV2 extends OperatorHook {
}
