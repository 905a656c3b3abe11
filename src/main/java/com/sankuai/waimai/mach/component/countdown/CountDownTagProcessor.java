/*
 * Declares the "countdown" tag; each createComponent call returns a new CountDownComponent, so
 * every tag instance keeps its own timer state.
 */
package com.sankuai.waimai.mach.component.countdown;

import androidx.annotation.NonNull;

import com.sankuai.waimai.mach.ITagProcessor;
import com.sankuai.waimai.mach.component.base.BaseComponent;

public class CountDownTagProcessor implements ITagProcessor {
    @Override
    public final @NonNull BaseComponent createComponent() {
        return new CountDownComponent();
    }

    @Override
    public final @NonNull String getTagName() {
        return "countdown";
    }
}
