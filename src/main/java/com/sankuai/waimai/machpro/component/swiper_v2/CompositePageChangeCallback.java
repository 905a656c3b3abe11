/*
 * Fans each page-change event out to every registered callback, in the order they were added. If
 * the list changes while an event is being dispatched, the LinkedList iterator throws
 * ConcurrentModificationException. Each dispatch method catches and logs it, so callbacks after
 * that point miss the event.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import androidx.annotation.NonNull;

import com.sankuai.waimai.machpro.util.MachProLogUtils;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;

final class CompositePageChangeCallback extends SwiperViewPager.SwiperPageChangeCallback {
    @NonNull
    private final LinkedList callbacks = new LinkedList();

    @Override
    public final void onPageScrollStateChanged(int state) {
        try {
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                SwiperViewPager.SwiperPageChangeCallback callback = (SwiperViewPager.SwiperPageChangeCallback) iterator.next();
                callback.onPageScrollStateChanged(state);
            }

        } catch (ConcurrentModificationException e) {
            // Only logs; the exception is not rethrown and the event is not delivered again.
            this.warnConcurrentModification();
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                SwiperViewPager.SwiperPageChangeCallback callback = (SwiperViewPager.SwiperPageChangeCallback) iterator.next();
                callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        } catch (ConcurrentModificationException e) {
            this.warnConcurrentModification();
        }
    }

    @Override
    public final void onPageSelected(int position) {
        try {
            Iterator iterator = this.callbacks.iterator();

            while(iterator.hasNext()) {
                SwiperViewPager.SwiperPageChangeCallback callback = (SwiperViewPager.SwiperPageChangeCallback) iterator.next();
                callback.onPageSelected(position);
            }

        } catch (ConcurrentModificationException e) {
            this.warnConcurrentModification();
        }
    }

    private void warnConcurrentModification() {
        MachProLogUtils.logSdkError("Adding and removing callbacks during dispatch to callbacks is not supported");
    }

    /**
     * Appends without a duplicate check; adding from inside a callback makes the iterator throw at
     * its next step and ends that dispatch.
     */
    final void addCallback(SwiperViewPager.SwiperPageChangeCallback callback) {
        this.callbacks.add(callback);
    }
}
