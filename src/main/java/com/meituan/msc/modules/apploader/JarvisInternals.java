/*
 * Interface with no methods.
 */
package com.meituan.msc.modules.apploader;

public interface JarvisInternals {
}
