package com.meituan.met.mercury.load.core;

/**
 * The app's loader environment, handed to {@link s#o}.
 */
public abstract class BaseEnvironment extends x {
}
