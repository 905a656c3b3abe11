/*
 * Cleaner whose clean method does nothing in this class.
 */
package com.meituan.msc.common.lib;

public class MMPResourceCleaner {
    public void clean() {
    }
}
