package com.meituan.android.payrouter.remake.base;

import android.os.Bundle;

/**
 * A part of a route that lives with it (the router, its decision, loader and adapter host) and
 * may keep its state with the page's.
 */
public interface RouterLifecycle {
    default void saveState(Bundle outState) {
    }

    default void restoreState(Bundle savedInstanceState) {
    }
}
