/*
 * Runs an Action over a snapshot of a collection and returns the chain, so calls can be repeated.
 * The snapshot is copied when of() is called, so later changes to the source are not seen. A null
 * collection behaves as empty.
 */
package com.meituan.android.pay.base.utils.function;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.base.define.PayMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class FluentCollections {


    public interface ForEachChain<T> {
    }

    public static final class ForEachChainImpl<T> implements ForEachChain<T> {
        private final ArrayList items;

        ForEachChainImpl(Collection collection) {
            if (collection != null) {
                this.items = new ArrayList(collection);
            } else {
                this.items = new ArrayList();
            }
        }

        /**
         * Elements reach action.execute through a ConsumerAdapter in the snapshot's iteration
         * order; an exception thrown by the action ends the loop.
         */
        public final ForEachChain<T> forEach(Action<T> action) {
            PayMarker consumerAdapter = ConsumerAdapter.of(action);
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                ((ConsumerAdapter) consumerAdapter).accept(it.next());
            }
            return this;
        }
    }


    public static <T> ForEachChainImpl<T> of(Collection<T> collection) {
        return new ForEachChainImpl(collection);
    }
}
