/*
 * Routes passport API failures to an OuterMobileIndexFragment. failed passes the exception and the
 * flag to the stored target's failCallback and returns its answer, so the target must be that
 * fragment type.
 */
package com.facebook.newarch.react.views.textinput;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.outer.OuterMobileIndexFragment;

public final class OuterFragmentFailedCallback implements FailedCallbacks {
    public OuterFragmentFailedCallback(Object p) {
        this.target = p;
    }

    @Override
    public final boolean failed(ApiException exception, boolean z) {
        return ((OuterMobileIndexFragment) target).failCallback(exception, z);
    }

    public final Object target;
}
