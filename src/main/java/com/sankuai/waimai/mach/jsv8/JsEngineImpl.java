/*
 * Implements JsEngine plus invokeCallback, resume and stop; every method body is a bare throw
 * null, so any call raises NullPointerException to its caller.
 */
package com.sankuai.waimai.mach.jsv8;

import java.util.List;
import java.util.Map;

public final class JsEngineImpl implements JsEngine {
    public final void invokeCallback(String str, List<Object> list, JsEngine.JsCallback callback) {
        throw null;
    }

    public final void resume() {
        throw null;
    }

    public final void stop() {
        throw null;
    }

    @Override
    public final void dispatchEvent(String str, Map<String, Object> map) {
        throw null;
    }

    @Override
    public final void onCreate() {
        throw null;
    }

    @Override
    public final void onDestroy() {
        throw null;
    }

    @Override
    public final void pause() {
        throw null;
    }
}
