/*
 * Predicate that accepts an engine exactly when its isActive() returns true.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.support.java.util.function.Predicate;

final class ActiveRuntimePredicate implements Predicate<MSCEngine> {

    @Override
    public final boolean test(MSCEngine runtime) {
        return runtime.isActive();
    }
}
