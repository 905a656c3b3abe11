package com.meituan.met.mercury.load.core;

/**
 * The loader environment as {@link LoadManager#init} takes it.
 */
public abstract class LoadConfig extends BaseEnvironment {
}
