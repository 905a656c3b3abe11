/*
 * Works out once whether the process is 64-bit and turns that into a preferred native ABI name.
 * The answer is cached in a static int, so later calls skip the platform checks.
 */
package com.meituan.android.soloader.utils;

import android.os.Build;

public final class CpuAbi {

    // CPU 位数缓存：-1 未判断，1 为 64 位，0 为 32 位
    private static int cachedIs64Bit = -1;

    /**
     * 判断是否为 64 位系统
     */
    public static boolean is64Bit() {
        if (cachedIs64Bit >= 0) {
            return cachedIs64Bit == 1;
        }

        // From Android M the process bitness is asked for directly. Older releases check whether
        // the primary CPU ABI string contains "64".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cachedIs64Bit = android.os.Process.is64Bit() ? 1 : 0;
        } else {
            cachedIs64Bit = Build.CPU_ABI.contains("64") ? 1 : 0;
        }
        return cachedIs64Bit == 1;
    }

    /**
     * 获取首选 ABI
     */
    public static String getPreferredAbi() {
        // An answer of 1 gives arm64-v8a, and 0 gives armeabi.
        return is64Bit() ? "arm64-v8a" : "armeabi";
    }

    /**
     * 读取 CPU ABI（结果未使用）
     */
    public static void logCpuAbi() {
        final String abi = Build.CPU_ABI;
    }
}
