/*
 * Memberless final component typed View, so createView builds a MachFrameLayout.
 */
package com.sankuai.waimai.mach.component.indicator;

import android.view.View;

import com.sankuai.waimai.mach.component.base.BaseComponent;

public final class IndicatorComponent extends BaseComponent<View> {
}
