package com.dianping.titans.js;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.JsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Finds the handler of a bridge method: handlers registered here at run time come first, then the
 * ones the ServiceLoader registers under {@link BaseJsHandler} with the method as key.
 */
public final class JsHandlerFactory {

    /**
     * Read by debug tools to make sure the factory is loaded.
     */
    public static int flag = 0;

    private static final HashMap<String, Class<?>> METHOD_CLASS_MAP = new HashMap<>();

    private JsHandlerFactory() {
    }

    public static void registerJsHandler(String method, String signature, Class<?> handlerClass) {
        if (TextUtils.isEmpty(method) || handlerClass == null || !JsHandler.class.isAssignableFrom(handlerClass)) {
            return;
        }
        synchronized (METHOD_CLASS_MAP) {
            METHOD_CLASS_MAP.put(method, handlerClass);
        }
    }

    /**
     * A new handler for the method, or null when none is registered or it cannot be created.
     */
    public static JsHandler createJsHandler(String method) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        Class<?> handlerClass;
        synchronized (METHOD_CLASS_MAP) {
            handlerClass = METHOD_CLASS_MAP.get(method);
        }
        if (handlerClass != null) {
            try {
                return (JsHandler) handlerClass.newInstance();
            } catch (Throwable e) {
                return null;
            }
        }
        List<BaseJsHandler> handlers = ServiceLoader.loadServices(BaseJsHandler.class, method);
        return handlers == null || handlers.isEmpty() ? null : handlers.get(0);
    }
}
