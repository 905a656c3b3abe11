/*
 * Stateless handler for each polling tick: it wraps the tick count in a new PollingCheckAction and
 * hands that to HornConfig for each project key.
 */
package com.meituan.android.paykeqing.core.action;

import com.meituan.android.paykeqing.horn.HornConfig;

import rx.functions.Action1;

final class PollingTickAction implements Action1 {

    private static final PollingTickAction INSTANCE = new PollingTickAction();

    private PollingTickAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object param) {
        // Observable.interval counts from 0, so the first tick passes 0.
        final Long count = (Long) param;
        HornConfig.forEachProjectKey(PollingCheckAction.create(count));
    }
}
