/*
 * Chains page transformers so that one transformPage call applies each of them, in insertion
 * order, to the same page and position. A later transformer overwrites any view property an
 * earlier one set, and an empty chain leaves the page unchanged.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <pre>
 * 包裹多个 transformer 的 transformer，按添加顺序依次执行每个 transformer。
 * </pre>
 */
public final class CompositePageTransformer implements SwiperViewPager.SwiperPageTransformer {
    /**
     * Raw list of SwiperPageTransformer that is appended to and never cleared.
     */
    private final ArrayList transformers = new ArrayList();

    @Override
    public final void transformPage(@NonNull View page, float position) {
        Iterator iterator = this.transformers.iterator();

        while(iterator.hasNext()) {
            SwiperViewPager.SwiperPageTransformer transformer = (SwiperViewPager.SwiperPageTransformer) iterator.next();
            transformer.transformPage(page, position);
        }

    }

    /**
     * 添加一个 transformer，后加入的在前面加入的之后执行。
     */
    public final void addTransformer(@NonNull SwiperViewPager.SwiperPageTransformer transformer) {
        transformers.add(transformer);
    }
}
