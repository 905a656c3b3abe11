/*
 * Callback with a single onLayout hook; CountDownComponent starts its timer there.
 */
package com.sankuai.waimai.mach.component.interf;

public interface LayoutListener {
    void onLayout();
}
