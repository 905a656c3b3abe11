/*
 * Empty interface; ScrollerComponent holds an anonymous instance of it.
 */
package com.sankuai.waimai.mach.component.scroller;

public interface ScrollListener {
}
