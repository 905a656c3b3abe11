/*
 * LinearLayoutManager subclass whose protected constructor passes a null Context to the
 * superclass.
 */
package com.sankuai.waimai.mach.component.scroller.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollerLayoutManager extends LinearLayoutManager {
    protected ScrollerLayoutManager() {
        super(null);
    }
}
