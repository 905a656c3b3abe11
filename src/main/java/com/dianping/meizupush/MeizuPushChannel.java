/*
 * A PushService channel for the ROM-specific push SDK. It reports itself as supported only when
 * ROMUtils matches the ROM. To register, it enables MZPushReceiver and calls PushManager.register
 * with the stored app id and key, and it reports channel number 6.
 */
package com.dianping.meizupush;

import android.content.Context;

import com.dianping.base.push.pushservice.JarvisReporter;
import com.dianping.base.push.pushservice.MsiApisManager;
import com.dianping.base.push.pushservice.PushService;
import com.dianping.base.push.pushservice.util.ReflectUtils;
import com.dianping.base.push.pushservice.util.ROMUtils;
import com.meizu.cloud.pushsdk.PushManager;

public final class MeizuPushChannel implements PushService.Channel {

    private String appId;
    private String appKey;

    public MeizuPushChannel(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean isSupported(Context ctx) {
        return ROMUtils.isMeizu();
    }

    @Override
    public void stop() {
    }

    @Override
    public void register(Context ctx) {
        // Only in debug mode is the channel also registered with MsiApisManager, using the same
        // number that getChannel returns.
        if (PushService.isDebugMode(ctx)) {
            MsiApisManager.registerChannel(ctx, 6);
        }
        // The receiver component is enabled before the SDK registration call runs.
        ReflectUtils.enableComponent(ctx, MZPushReceiver.class);
        PushManager.register(ctx, appId, appKey);
    }

    @Override
    public int getChannel() {
        return 6;
    }

    /**
     * Both log helpers report to JarvisReporter under the fixed "MeizuPush" tag.
     */
    static void logInfo(String info) {
        JarvisReporter.info("MeizuPush", info);
    }

    static void logError(String error, Throwable t) {
        JarvisReporter.error("MeizuPush", error, t);
    }
}
