/*
 * Declares the "scroller" tag: createComponent returns a fresh ScrollerComponent per call, and
 * getTagName returns that constant name.
 */
package com.sankuai.waimai.mach.component.scroller;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.ITagProcessor;
import com.sankuai.waimai.mach.component.base.BaseComponent;

public class ScrollerTagProcessor implements ITagProcessor {
    @Override
    public final @NonNull BaseComponent createComponent() {
        return new ScrollerComponent();
    }

    @Override
    public final @NonNull String getTagName() {
        return "scroller";
    }
}
