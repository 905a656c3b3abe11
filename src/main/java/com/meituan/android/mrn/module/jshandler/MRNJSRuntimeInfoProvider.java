/*
 * Collects a runtime snapshot for each MRN instance (thread id, memory figure, bundle name and
 * engine type) and hands the list to a metrics callback. getInfos checks the config switch, takes
 * the manager's current instances and passes them to a collect task. The task posts one job to the
 * JS queue thread of each instance that has a current context. Every instance, whether handled,
 * skipped or failed, bumps a shared counter. When the counter reaches the instance count, the list
 * is delivered on a single-thread executor, while disabled uploads or no instances answer at once
 * with an empty list.
 */
package com.meituan.android.mrn.module.jshandler;

import android.os.Process;

import com.facebook.react.bridge.JSInstance;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.metrics.JSRuntimeInfo;
import com.meituan.metrics.JSRuntimeInfoProvider;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class MRNJSRuntimeInfoProvider implements JSRuntimeInfoProvider {
    private static final String TAG = "MRNJSRuntimeInfoProvider";
    /**
     * A single thread, so the final callbacks run off the JS threads and one at a time.
     */
    private static final ExecutorService MRN_JS_INFO_EXECUTOR = Jarvis.newSingleThreadScheduledExecutor("mrn-js-info-executor");

    @Override
    public void getInfos(JSRuntimeInfoProvider.Callback callback) {
        if (callback == null) {
            return;
        }

        // When uploads are off the callback still fires with an empty list, so callers are not
        // left waiting.
        if (!MRNCommonConfig.getInstance().enableUploadJSInfo()) {
            callback.onInfos(Collections.<JSRuntimeInfo>emptyList());
            return;
        }

        Collection<MRNInstance> instances = MRNInstanceManager.getInstance().getAllInstances();
        MRNJSRuntimeInfoCollectTask task = new MRNJSRuntimeInfoCollectTask(callback, instances);
        task.run();
    }

    @Override
    public int getBizType() {
        return 1;
    }

    static class MRNJSRuntimeInfoCollectTask {

        private final JSRuntimeInfoProvider.Callback callback;
        /**
         * Copy-on-write because several JS queue threads may append at the same time, and the
         * executor thread then reads the list in the callback.
         */
        private final List<JSRuntimeInfo> resultList = new CopyOnWriteArrayList<>();
        /**
         * Counts finished instances, including skipped and failed ones, and is compared against
         * the instance count.
         */
        private final AtomicInteger completeCount;
        private final Collection<MRNInstance> instanceList;

        public MRNJSRuntimeInfoCollectTask(JSRuntimeInfoProvider.Callback callback, Collection<MRNInstance> instanceList) {
            this.callback = callback;
            this.instanceList = instanceList;
            completeCount = new AtomicInteger(0);
        }

        // Delivers the collected results once every instance has been handled.
        private void tryCallback() {
            // Only the call whose increment equals the size fires the callback. For example, with
            // 3 instances where one has no context, the counts reach 1, 2 and 3 in any order, and
            // the third caller delivers a list of 2 entries.
            if (instanceList != null && (instanceList.size() == completeCount.incrementAndGet())) {
                MRN_JS_INFO_EXECUTOR.execute(() -> {
                    com.facebook.common.logging.a_2.d(TAG, "JSRuntimeInfoCollectTask#callback: result: ", resultList);
                    callback.onInfos(resultList);
                });
            }
        }

        public void run() {

            if (callback == null) {
                return;
            }

            if (instanceList == null || instanceList.isEmpty()) {
                callback.onInfos(Collections.<JSRuntimeInfo>emptyList());
                return;
            }

            com.facebook.common.logging.a_2.d(TAG, "getInfos total size: ", instanceList.size());

            for (MRNInstance instance : instanceList) {
                if (instance != null && instance.getReactInstanceManager() != null
                        && instance.getReactInstanceManager().getCurrentReactContext() != null) {
                    ReactContext ctx = instance.getReactInstanceManager().getCurrentReactContext();
                    // A weak reference, so the queued job does not keep the context alive; a
                    // context that is gone by then is counted as done at the check below.
                    WeakReference<ReactContext> contextRef = new WeakReference<>(ctx);

                    ctx.runOnJSQueueThread(() -> {
                        try {
                            ReactContext context = contextRef.get();
                            if (context == null || context.getCatalystInstance() == null) {
                                com.facebook.common.logging.a_2.c(TAG, "JSRuntimeInfoCollectTask#run context is null");
                                tryCallback();
                                return;
                            }

                            JSInstance catalystInstance = context.getCatalystInstance();
                            // This runs on the JS queue thread, so it records that thread's id.
                            long threadId = Process.myTid();
                            // The memory figure is divided by 1024 and rounded to the nearest
                            // whole number, so 2560 gives 3.
                            long memSize = Math.round(catalystInstance.getMemoryUsage() / 1024.0);
                            String bundleName = instance.currentBundleName;
                            String engineType = instance.engineType != null ? String.valueOf(instance.engineType.getValue()) : "";
                            JSRuntimeInfo jsRuntimeInfo = new JSRuntimeInfo(threadId, memSize, "mrn", bundleName, engineType);
                            resultList.add(jsRuntimeInfo);
                            tryCallback();
                        } catch (Exception e) {
                            com.facebook.common.logging.a_2.h(TAG, "collect js runtime info error", e);
                            tryCallback();
                        }
                    });
                } else {
                    // Instances without a live context are counted right away, so the total can
                    // still be reached.
                    com.facebook.common.logging.a_2.c(TAG, "JSRuntimeInfoCollectTask#run mrnInstance is null");
                    tryCallback();
                }
            }
        }
    }
}
