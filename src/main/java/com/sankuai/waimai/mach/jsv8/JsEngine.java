package com.sankuai.waimai.mach.jsv8;

import java.util.Map;

public interface JsEngine {

    void dispatchEvent(String str, Map<String, Object> map);

    void onCreate();

    void onDestroy();

    void pause();

    /**
     * Has no methods; it is only passed as the callback to invokeCallback.
     */
    interface JsCallback {
    }

    /** Told of the result of an asynchronous JS call. */
    interface JsCallback2 {
    }

}
