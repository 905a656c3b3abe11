package com.meituan.passport.plugins;

/**
 * OperatorHook of one carrier.
 */
public abstract class TelecomOperatorHook extends OperatorHook {
}
