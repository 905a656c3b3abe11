/*
 * Swiper component typed View, so createView builds a MachFrameLayout; it holds its own
 * SwiperConfig.
 */
package com.sankuai.waimai.mach.component.swiper;

import android.view.View;

import com.sankuai.waimai.mach.component.base.BaseComponent;

/**
 * <swiper/>
 */
public final class SwiperComponent extends BaseComponent<View> {
    private SwiperConfig config = new SwiperConfig();
}
