/*
 * Declares an empty listener interface with no methods.
 */
package com.meituan.msc.modules.page.view.coverview;

public interface CoverViewLifecycleListener {
}
