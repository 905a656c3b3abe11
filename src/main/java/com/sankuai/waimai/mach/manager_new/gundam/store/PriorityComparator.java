/*
 * Orders DownloadTasks by score, lowest first: a task scored 3 sorts before one scored 7 and is
 * deleted first, and equal scores compare as 0.
 */
package com.sankuai.waimai.mach.manager_new.gundam.store;

import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        DownloadTask first = (DownloadTask) o1;
        DownloadTask second = (DownloadTask) o2;
        return first.score > second.score ? 1 : (first.score < second.score ? -1 : 0);
    }
}
