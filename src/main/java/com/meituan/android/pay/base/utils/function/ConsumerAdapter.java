/*
 * Wraps an Action as a PayMarker whose accept passes each object straight to Action.execute;
 * callers cast back to ConsumerAdapter to reach accept.
 */
package com.meituan.android.pay.base.utils.function;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.base.define.PayMarker;

final class ConsumerAdapter implements PayMarker {
    private final Action action;

    private ConsumerAdapter(Action action2) {
        this.action = action2;
    }

    public final void accept(Object obj) {
        this.action.execute(obj);
    }

    public static PayMarker of(Action action2) {
        return new ConsumerAdapter(action2);
    }
}
