/*
 * Stateless singleton Action that calls release on each object it receives; every object passed
 * must be a Releasable, or the cast throws.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import com.meituan.android.pay.base.define.Action;

final class ReleaseNotifier implements Action {
    private static final ReleaseNotifier INSTANCE = new ReleaseNotifier();

    private ReleaseNotifier() {
    }

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public final void execute(Object obj) {
        ((Releasable)obj).release();
    }
}
