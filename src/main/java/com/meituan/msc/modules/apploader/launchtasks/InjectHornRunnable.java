/*
 * Runnable for InjectHornAndBaseInfoTask that reads the "service" horn config and base info from
 * AppLoaderService and checks for a service bridge. Every path, including a thrown exception,
 * completes the node with null. The finally block then shuts down the executor that the runnable
 * runs on.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.modules.apploader.AppLoaderService;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.service.ServiceBridge;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

final class InjectHornRunnable implements Runnable {
    final ExecutorService executor;
    final Node n;
    final InjectHornAndBaseInfoTask task;

    InjectHornRunnable(InjectHornAndBaseInfoTask task, Node n, ExecutorService executor) {
        this.task = task;
        this.n = n;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            AppLoaderService appLoaderService = task.engine.getService(AppLoaderService.class);

            // With no AppLoaderService there is nothing to read, so the node completes at once.
            if (appLoaderService == null) {
                n.complete(null);
                return;
            }
            JSONObject hornStr = appLoaderService.getHornConfigFor("service");
            Object baseInfo = appLoaderService.baseInfo();

            ServiceBridge bridge = new WeakReference<>(task.engine.getServiceBridge()).get();
            // A missing service bridge also completes the node early, before the runtime is looked
            // up.
            if (bridge == null) {
                n.complete(null);
                return;
            }

            if (null instanceof CatalystInstanceImpl) {
                ServiceRuntime serviceRuntime = task.engine.getService(ServiceRuntime.class);
                if (serviceRuntime != null) {
                    serviceRuntime.setGlobal("__mmpHornConfig", hornStr.toString() + ";1");
                    serviceRuntime.setGlobal("__mmpSystemInfo", baseInfo.toString() + ";1");
                }
                n.complete(null);
            } else {
                n.complete(null);
            }
        } catch (Exception ignored) {
            n.complete(null);
        } finally {
            // Runs on every path, after the node has been completed, and ends the executor created
            // for this single run.
            executor.shutdown();
        }
    }
}
