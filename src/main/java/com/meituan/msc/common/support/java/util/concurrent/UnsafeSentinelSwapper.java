/*
 * Installs the shared Node.SENTINEL into an object field through Unsafe, but only while that field
 * is still null.
 */
package com.meituan.msc.common.support.java.util.concurrent;

import sun.misc.Unsafe;

final public class UnsafeSentinelSwapper {

    /**
     * Spins setting node sentinel if CAS of null fails.
     */
    public static boolean casSentinel(Unsafe U, Object trg, long offset) {
        Node.Sentinel sentinel = Node.SENTINEL;
        for (; ; ) {
            // Returns true once this call's CAS moves the field from null to the sentinel. If the
            // CAS fails but the field reads null again, the loop retries instead of giving up.
            if (U.compareAndSwapObject(trg, offset, null, sentinel))
                return true;
            if (U.getObject(trg, offset) != null) return false;
        }
    }
}
