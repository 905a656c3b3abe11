/*
 * Declares an empty interface with no methods.
 */
package com.meituan.msc.jse.bridge;

public interface LogMethodInvokeModule {
}
