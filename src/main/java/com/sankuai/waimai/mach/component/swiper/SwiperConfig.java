package com.sankuai.waimai.mach.component.swiper;

/**
 * Swiper settings; its one caller (SwiperComponent) only creates one, so it holds none yet.
 */
public final class SwiperConfig {
}
