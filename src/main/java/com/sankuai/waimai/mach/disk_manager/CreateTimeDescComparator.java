/*
 * Orders bundle entries by size, largest first; both arguments must be
 * MTMachDiskManager.BundleEntry or the casts throw ClassCastException.
 */
package com.sankuai.waimai.mach.disk_manager;

import java.util.Comparator;

final class CreateTimeDescComparator implements Comparator {
    CreateTimeDescComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        MTMachDiskManager.BundleEntry left = (MTMachDiskManager.BundleEntry) first;
        MTMachDiskManager.BundleEntry right = (MTMachDiskManager.BundleEntry) second;
        long leftValue = left.size;
        long rightValue = right.size;
        // Sizes 500 vs 200 return -1, putting 500 first; equal sizes give 0.
        if (leftValue > rightValue) {
            return -1;
        }
        return leftValue == rightValue ? 0 : 1;
    }
}
