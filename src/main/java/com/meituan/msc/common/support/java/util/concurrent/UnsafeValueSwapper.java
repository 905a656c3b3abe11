package com.meituan.msc.common.support.java.util.concurrent;

import sun.misc.Unsafe;

final public class UnsafeValueSwapper {

    /**
     * Spins setting node value if CAS of null fails.
     */
    public static boolean casValue(Unsafe U, Object trg, long offset, Object value) {
        for (; ; ) {
            if (U.compareAndSwapObject(trg, offset, null, value))
                return true;
            // A non-null value means another thread stored first, so give up; if the field reads
            // null again, retry the CAS.
            if (U.getObject(trg, offset) != null) return false;
        }
    }
}
