/*
 * Scroller settings, defaulting to a horizontal direction and a zero offset.
 */
package com.sankuai.waimai.mach.component.scroller;

public final class ScrollerConfig {
    /**
     * 滚动方向
     */
    private String direction = "horizontal";

    private int offset = 0;

}
