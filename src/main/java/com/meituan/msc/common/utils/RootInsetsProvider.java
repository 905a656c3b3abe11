/*
 * Supplies a view's root window insets on demand; the result is null while the view is detached.
 */
package com.meituan.msc.common.utils;

import android.view.View;

final class RootInsetsProvider extends ValueProvider {
    final View view;

    @Override
    public final Object compute() {
        return this.view.getRootWindowInsets();
    }

    RootInsetsProvider(View view) {
        super();
        this.view = view;
    }
}
