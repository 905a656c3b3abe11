package com.meituan.android.common.locate.lifecycle;

/**
 * Something with a loading lifecycle (a location loader's host) that observers watch weakly.
 */
public interface LifecycleOwner {
}
