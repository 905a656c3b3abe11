package com.meituan.android.neohybrid.core.hook;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands in for the WebView provider: every call goes to the real provider. After the first
 * WebView is created the real provider is put back in its field, the hooker counts a WebView as
 * created and runs the tasks it queued.
 */
final class WebViewProxyHandler implements InvocationHandler {

    private final WebViewCreateHooker hooker;
    private final Object provider;
    private final Field providerField;

    WebViewProxyHandler(WebViewCreateHooker hooker, Object provider, Field providerField) {
        this.hooker = hooker;
        this.provider = provider;
        this.providerField = providerField;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        try {
            result = method.invoke(provider, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if ("createWebView".equals(method.getName())
                && hooker.state != WebViewCreateHooker.WebViewCreateState.STATE_ONCE_CREATED) {
            providerField.set(null, provider);
            hooker.state = WebViewCreateHooker.WebViewCreateState.STATE_ONCE_CREATED;
            WebViewCreateHooker.runPendingTasks(hooker);
        }
        return result;
    }
}
