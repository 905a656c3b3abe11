/*
 * Declares the "swiper" tag: createComponent returns a fresh SwiperComponent per call, and
 * getTagName returns that constant name.
 */
package com.sankuai.waimai.mach.component.swiper;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.ITagProcessor;
import com.sankuai.waimai.mach.component.base.BaseComponent;

public class SwiperTagProcessor implements ITagProcessor {
    @Override
    public final @NonNull BaseComponent createComponent() {
        return new SwiperComponent();
    }

    @Override
    public final @NonNull String getTagName() {
        return "swiper";
    }
}
