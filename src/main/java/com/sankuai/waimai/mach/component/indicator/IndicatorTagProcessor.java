/*
 * Declares the "indicator" tag: createComponent returns a fresh IndicatorComponent per call, and
 * getTagName returns that constant name.
 */
package com.sankuai.waimai.mach.component.indicator;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.ITagProcessor;
import com.sankuai.waimai.mach.component.base.BaseComponent;

public class IndicatorTagProcessor implements ITagProcessor {
    @Override
    public final @NonNull BaseComponent createComponent() {
        return new IndicatorComponent();
    }

    @Override
    public final @NonNull String getTagName() {
        return "indicator";
    }
}
