/*
 * Holds the registered main process name in one static field shared across the process; it starts
 * empty until the setter is called.
 */
package com.meituan.msi.util.ipc;

/**
 * 记录注册的 MSI 主进程名
 */
public class MSIProcessUtil {
    private static String registeredMainProcessName = "";

    public static String getRegisteredMainProcessName() {
        return registeredMainProcessName;
    }

    public static void setRegisteredMainProcessName(String name) {
        registeredMainProcessName = name;
    }

}
