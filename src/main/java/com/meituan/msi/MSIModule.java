package com.meituan.msi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.bridge.Promise;

import java.util.Map;

/**
 * Stand-in for the native JSI module that binds a JS runtime to a portal. No native library
 * is loaded here: the module keeps the runtime pointer and container info, and hands calls made
 * through it to the portal's dispatcher on the JS looper.
 */
public class MSIModule {
    private final long jsRuntimePtr;
    private final JSLooper jsLooper;
    private final NativeCallInvokerImpl callInvoker;
    private final MsiApiDispatcher dispatcher;
    private final Map<String, Object> containerInfo;

    public MSIModule(long jsRuntimePtr, JSLooper jsLooper, NativeCallInvokerImpl callInvoker,
                     MsiApiDispatcher dispatcher, Map<String, Object> containerInfo) {
        this.jsRuntimePtr = jsRuntimePtr;
        this.jsLooper = jsLooper;
        this.callInvoker = callInvoker;
        this.dispatcher = dispatcher;
        this.containerInfo = containerInfo;
    }

    public long getJsRuntimePtr() {
        return jsRuntimePtr;
    }

    public Map<String, Object> getContainerInfo() {
        return containerInfo;
    }

    @Nullable
    public String callSync(@NonNull String request) {
        return dispatcher.dispatchSync(request);
    }

    public void callAsync(@NonNull final String request, @NonNull final Promise promise) {
        jsLooper.invoke(new Runnable() {
            @Override
            public void run() {
                dispatcher.dispatchAsync(request, promise);
            }
        });
    }
}
