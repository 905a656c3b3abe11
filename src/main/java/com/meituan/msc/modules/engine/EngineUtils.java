package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.container.IntentParams;
import com.meituan.msc.modules.container.LaunchParams;
import java.util.ArrayList;
import java.util.HashMap;

public class EngineUtils {
    public static void markOrDestroyRuntimes(OfflineRuntimePredicate arg0, DestroyOnAppOfflineConsumer arg1) {
    }

    public static void destroyRuntime(MSCEngine arg0, RuntimeDestroyReason arg1) {
    }

    public static MSCEngine newEngine(String arg0, String arg1, IntentParams arg2, LaunchParams arg3, boolean arg4, boolean arg5) {
        return null;
    }

    public static String getKeepAliveLaunchReason(String arg0) {
        return null;
    }

    public static void setDestroyReason(MSCEngine arg0, String arg1) {
    }

    public static MSCEngine getCurrentRuntime() {
        return null;
    }

    public static void handleUserLoginStatusChange() {
    }

    public static boolean isRuntimeValid(MSCEngine arg0, HashMap<MSCEngine,RuntimeDestroyReason> arg1) {
        return false;
    }

    public static void destroyRuntimes(HashMap<MSCEngine,RuntimeDestroyReason> arg0) {
    }

    public static void getRuntimeSource(MSCEngine arg0) {
    }

    public static Object getBizPreloadEngines() {
        return null;
    }

    public static int getKeepAliveCount() {
        return 0;
    }

    public static Object MAX_KEEP_ALIVE_COUNT;

    public static void recycleKeepAliveEngine(Object arg0) {
    }

    public static ArrayList<MSCEngine> getAllEngines() {
        return null;
    }
}
