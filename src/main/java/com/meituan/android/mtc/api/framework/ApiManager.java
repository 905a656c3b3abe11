/*
 * Routes calls from JavaScript to bridge APIs for one instance id. The constructor registers a
 * fixed set of APIs and indexes each one under every event name it reports. jsInvoke looks up the
 * API by name. It either runs the API on the calling thread with a SyncApiCallback and returns
 * that callback's result, or queues it on one worker thread with an AsyncApiCallback and returns
 * null. dispatchSendEvent hands a listener to the registered SendEventHandler instances.
 */
package com.meituan.android.mtc.api.framework;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.meituan.android.mtc.MTCException;
import com.meituan.android.mtc.api.device.SystemInfoEventHandler;
import com.meituan.android.mtc.api.file.FileSystemApi;
import com.meituan.android.mtc.api.framework.callback.AsyncApiCallback;
import com.meituan.android.mtc.api.framework.callback.SyncApiCallback;
import com.meituan.android.mtc.api.monitor.MonitorApi;
import com.meituan.android.mtc.api.request.RequestApi2;
import com.meituan.android.mtc.api.sendEvent.SendEventListener;
import com.meituan.android.mtc.api.sendEvent.SendEventHandler;
import com.meituan.android.mtc.api.use.UseHandler;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public final class ApiManager {
        /**
         * Maps each event name to its AbstractApi. A later registration of the same name replaces
         * the earlier one, so the order of registerApi calls decides which API gets a shared name.
         */
        @NonNull
    private final HashMap apisByName;
    @NonNull
    private final ArrayList<AbstractApi> apis;
    @NonNull
    private final String instanceId;
    @Nullable
    private final ExecutorService asyncExecutor;

    public ApiManager(String instanceId) {
        this.apisByName = new HashMap();
        this.apis = new ArrayList<>();
        this.instanceId = instanceId;
        // A single thread, so async invocations run one at a time in the order they were
        // submitted.
        this.asyncExecutor = Jarvis.newSingleThreadExecutor("MTCAsyncApiThread");
        //初始化所有的能力
        registerApi(new UseHandler(instanceId));//注册使用事件
        registerApi(new SystemInfoEventHandler(instanceId));//获取设备信息事件
        registerApi(new MonitorApi(instanceId));//自定义监控事件
        registerApi(new FileSystemApi(this.instanceId));//文件管理系统
        registerApi(new RequestApi2(this.instanceId));
        registerApi(new SendEventHandler(this.instanceId));
    }

    //注册所有的hanlder
    private void registerApi(@NonNull AbstractApi api) {
        String[] eventNames = api.getEventNames();
        // An API that reports no event names is neither listed nor indexed; empty names inside the
        // array are skipped.
        if (eventNames.length == 0) {
            return;
        }
        this.apis.add(api);
        String[] names = eventNames;
        int count = eventNames.length;

        for(int i = 0; i < count; ++i) {
            String eventName = names[i];
            if (!TextUtils.isEmpty(eventName)) {
                this.apisByName.put(eventName, api);
            }
        }

    }

    public final String jsInvoke(final String eventName, final String param) {
        //获取响应事件的 Api
        final AbstractApi api = (AbstractApi)this.apisByName.get(eventName);
        if (api != null) {
            try {
                SyncApiCallback callback;
                // For events MTCEvent.isSyncEvent accepts, invoke runs on the caller's thread and
                // getResult is read as soon as invoke returns.
                if (MTCEvent.isSyncEvent(eventName)) {
                    callback = new SyncApiCallback(instanceId);
                    //开始调用事件处理,这里传入了一个同步的回调
                    api.invoke(eventName, param, callback);
                    return callback.getResult();
                }else{
                    ExecutorService executor = this.asyncExecutor;
                    if (executor != null) {
                        Runnable async = new Runnable() {
                            public final void run() {
                                api.invoke(eventName, param, new AsyncApiCallback(ApiManager.this.instanceId));
                            }
                        };
                        // The Future from submit is dropped, so an exception inside the task does
                        // not reach the catch below; only synchronous failures are wrapped in
                        // MTCException. An unknown name or the async path returns null.
                        executor.submit(async);
                    }
                }
            } catch (Exception e) {
                throw new MTCException("MTCApiManager.jsInvoke param = " + param + ", exception = " + e.getMessage());
            }
        }
        return null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public final void dispatchSendEvent(SendEventListener MTCanvasView) {
        Iterator handlerIterator = this.apis.iterator();

        while(handlerIterator.hasNext()) {
            AbstractApi abstractApi = (AbstractApi)handlerIterator.next();
            // Each SendEventHandler in registration order receives the same listener.
            if (abstractApi instanceof SendEventHandler) {
                ((SendEventHandler)abstractApi).setCanvasInstance(MTCanvasView);
            }
        }

    }

    public final String offCanvasEvent(String args) {
        // The call goes to whichever API holds this name in apisByName.
        return this.jsInvoke("offMTCanvasEvent", args);
    }

    public final String onCanvasEvent(String args) {
        return this.jsInvoke("onMTCanvasEvent", args);
    }
}
