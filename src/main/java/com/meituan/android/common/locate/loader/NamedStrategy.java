/*
 * Interface whose single method returns a string name for an implementing strategy.
 */
package com.meituan.android.common.locate.loader;

public interface NamedStrategy {
    String getName();
}
