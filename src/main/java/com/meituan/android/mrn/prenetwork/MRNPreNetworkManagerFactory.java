/*
 * Loads a prefetch implementation by reflection the first time it is requested, then caches it as
 * a process-wide singleton. If loading fails, the caller gets a do-nothing manager instead of an
 * exception.
 */
package com.meituan.android.mrn.prenetwork;

import android.app.Activity;
import android.net.Uri;

import com.facebook.common.logging.FLog;

import java.lang.reflect.Constructor;

public class MRNPreNetworkManagerFactory {
    private static final String CLASS_NAME = "com.meituan.android.mrn.prefetch.MRNPreNetworkManageImpl";
    /**
     * Volatile so that the double-checked locking in create hands other threads a fully
     * constructed instance.
     */
    private static volatile IPreNetworkManager instance = null;

    public static IPreNetworkManager create() {
        if (instance == null) {
            synchronized (MRNPreNetworkManagerFactory.class) {
                if (instance == null) {
                    try {
                        Class<?> aClass = Class.forName(CLASS_NAME);
                        Constructor<?> constructor = aClass.getConstructor();
                        instance = (IPreNetworkManager) constructor.newInstance();
                    } catch (Throwable e) {
                        // Any failure is logged and swallowed, including a missing class, a
                        // missing no-arg constructor or a failed cast.
                        FLog.h("MRNPreNetworkManagerFactory", "create failed", e);
                    }
                    if (instance == null) {
                        // The fallback is not cached, so each later call retries the reflective
                        // load and gets a new no-op object.
                        return new DefaultPreNetworkManager();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Fallback whose prefetch ignores its arguments.
     */
    public static class DefaultPreNetworkManager implements IPreNetworkManager {
        @Override
        public void prefetch(Activity activity, Uri url) {

        }
    }
}
