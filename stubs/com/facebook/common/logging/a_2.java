/* Stand-in (not served): the same fork logger as FLog under its shrunk name; the callers use both names. */
package com.facebook.common.logging;

public class a_2 extends FLog {
    public static void f(String msg) {
        e("ReactNative", msg);
    }
}
