package com.meituan.android.mrn.event;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.utils.event.EventEmitter;

/**
 * The MRN container's event emitter; groups limit listeners to one bundle or one React context.
 */
public class MRNEventEmitter extends EventEmitter {
    public static final MRNEventEmitter INSTANCE = new MRNEventEmitter();

    public static String buildEventGroupLimitedToBundle(String bundleName, String listenerName) {
        return "bundle:" + bundleName + ":" + listenerName;
    }

    public static String buildEventGroupLimitedToReactContext(ReactContext reactContext, String listenerName) {
        return "context:" + System.identityHashCode(reactContext) + ":" + listenerName;
    }
}
