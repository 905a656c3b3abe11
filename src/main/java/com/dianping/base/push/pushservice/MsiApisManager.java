package com.dianping.base.push.pushservice;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The vendor push channels registered in this process (debug mode lists them).
 */
public final class MsiApisManager {
    private static final Set<Integer> CHANNELS = new CopyOnWriteArraySet<>();

    private MsiApisManager() {
    }

    public static void registerChannel(Context context, int channel) {
        CHANNELS.add(channel);
        JarvisReporter.info("PushChannel", "registered channel " + channel);
    }

    public static Set<Integer> registeredChannels() {
        return CHANNELS;
    }
}
