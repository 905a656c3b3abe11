/*
 * register has an empty body and does nothing when Launcher calls it.
 */
package com.meituan.acatx;

public class DebugLauncher {

    public static void register() {}
}
