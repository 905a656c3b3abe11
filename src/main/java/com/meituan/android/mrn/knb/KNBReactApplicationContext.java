package com.meituan.android.mrn.knb;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.dianping.titans.js.JsHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The React context native modules get when a web page (KNB) calls them: its Activity is the web page's, its
 * native modules are the adapter's, and the page's callbacks are held by id while a call runs.
 */
public class KNBReactApplicationContext extends ReactApplicationContext {
    private final JsHost mJsHost;
    private final NativeModuleAdapter mAdapter;
    private final SparseArray<Callback> mCallbacks = new SparseArray<>();
    private int mNextCallbackId = 1;

    public KNBReactApplicationContext(JsHost jsHost, NativeModuleAdapter adapter) {
        super(contextOf(jsHost));
        mJsHost = jsHost;
        mAdapter = adapter;
    }

    private static Context contextOf(JsHost jsHost) {
        Context context = jsHost.getContext();
        return context != null ? context : jsHost.getActivity();
    }

    public JsHost getJsHost() {
        return mJsHost;
    }

    @Override
    public Activity getCurrentActivity() {
        return mJsHost.getActivity();
    }

    @Override
    public boolean hasCurrentActivity() {
        return mJsHost.getActivity() != null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return mAdapter.getNativeModule(moduleName);
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (String name : mAdapter.getModuleNames()) {
            NativeModule module = mAdapter.getNativeModule(name);
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    /** Holds the callback for a call; its id stands for it among the call's arguments. */
    public synchronized int addCallback(Callback callback) {
        int id = mNextCallbackId++;
        mCallbacks.put(id, callback);
        return id;
    }

    /** The callback held under the id, released once taken. */
    public synchronized Callback takeCallback(int id) {
        Callback callback = mCallbacks.get(id);
        mCallbacks.remove(id);
        return callback;
    }
}
