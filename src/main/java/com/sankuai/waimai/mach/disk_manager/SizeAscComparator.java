/*
 * Orders bundle entries by last access time, least recently accessed first; both arguments must be
 * MTMachDiskManager.BundleEntry.
 */
package com.sankuai.waimai.mach.disk_manager;

import java.util.Comparator;

final class SizeAscComparator implements Comparator {
    SizeAscComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        MTMachDiskManager.BundleEntry left = (MTMachDiskManager.BundleEntry) first;
        MTMachDiskManager.BundleEntry right = (MTMachDiskManager.BundleEntry) second;
        long leftValue = left.lastAccessTime;
        long rightValue = right.lastAccessTime;
        // Times 100 vs 200 return -1, so 100 sorts first.
        if (leftValue > rightValue) {
            return 1;
        }
        return leftValue < rightValue ? -1 : 0;
    }
}
