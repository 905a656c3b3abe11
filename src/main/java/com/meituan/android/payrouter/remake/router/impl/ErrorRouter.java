/*
 * Fallback router with the fixed trace string, built on the application context from
 * RouterContextHolder with null as the second constructor argument. The constructor is private, so
 * create is the only way to get one.
 */
package com.meituan.android.payrouter.remake.router.impl;

import android.content.Context;

import com.meituan.android.payrouter.remake.RouterContextHolder;
import com.meituan.android.payrouter.remake.router.DefaultRouter;

public final class ErrorRouter extends DefaultRouter {

    private ErrorRouter(Context application) {
        super(application, null);
    }

    @Override
    public String getTrace() {
        return "*router*error*";
    }

    public static ErrorRouter create() {
        return new ErrorRouter(RouterContextHolder.getApplication());
    }

}
