/*
 * Wraps an activity window's current Window.Callback in a dynamic proxy. The proxy reports
 * onWindowFocusChanged to an EnterPageCallback and then forwards every call, that one included, to
 * the wrapped callback. Each call wraps whatever callback is current at that moment, so calling it
 * twice for one activity nests two proxies and notifies both listeners.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.view.Window;

import com.meituan.metrics.laggy.respond.EnterPageCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hooks a page's window callback so the APM SDK hears of focus changes (the activity's own
 * callback still gets every call).
 */
public final class WindowCallbackManager {
    private static final WindowCallbackManager INSTANCE = new WindowCallbackManager();

    private WindowCallbackManager() {
    }

    public static WindowCallbackManager getInstance() {
        return INSTANCE;
    }

    public void addCallback(final Activity activity, final EnterPageCallback callback) {
        final Window window = activity.getWindow();
        // With no window or no existing callback there is nothing to forward to, so no hook is
        // installed.
        if (window == null) return;
        final Window.Callback original = window.getCallback();
        if (original == null) return;
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The one-argument check guards the Boolean cast of args[0], which is the focus
                // flag.
                if ("onWindowFocusChanged".equals(method.getName()) && args != null && args.length == 1) {
                    callback.onWindowFocusChanged(activity, (Boolean) args[0]);
                }
                // The listener is told first, and the activity's own callback still receives the
                // same call afterwards.
                return method.invoke(original, args);
            }
        };
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, handler));
    }
}
