/*
 * Turns a page's list of PrefetchModel into short display strings and counts for the debug
 * screens: request totals, matched versus forwarded, the largest time saved, update-mode counts
 * and the page schema.
 */
package com.meituan.android.mrn.pndebug;

import com.meituan.android.mrn.prefetch.PrefetchCacheMode;
import com.meituan.android.mrn.prefetch.PrefetchModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DebugUtils {
    /**
     * Uses the default time zone, with milliseconds after a colon; a new formatter is built on
     * each call.
     */
    public static String formatTimeInMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        Date t = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return format.format(t);
    }

    /**
     * Models without statisticsValid count as forwarded, e.g. 5 models with 3 valid give 5
     * requested, 3 matched, 2 forwarded.
     */
    public static String getPrefetchInfo(List<PrefetchModel> list) {
        int validCount = 0;
        for (PrefetchModel model : list) {
            if (model.statisticsValid) {
                validCount++;
            }
        }

        return "提前请求" + list.size() + "个，匹配" + validCount + "个，转发" + (list.size() - validCount) + "个";
    }

    /**
     * Reports the largest time saved, not the sum, and starts at 0, so an empty list or
     * all-negative values give "0ms".
     */
    public static String getReduceTime(List<PrefetchModel> list) {
        long reduceTime = 0;
        for (PrefetchModel model : list) {
            long time = model.getReduceTime();
            if (reduceTime < time) {
                reduceTime = time;
            }
        }
        return reduceTime + "ms";
    }

    public static int getUpdateCount(List<PrefetchModel> list) {
        int updateCount = 0;
        for (PrefetchModel model : list) {
            if (model.cacheMode == PrefetchCacheMode.UPDATE) {
                updateCount = updateCount + 1;
            }
        }
        return updateCount;
    }

    /**
     * Counts models whose cache mode is UPDATE, like getUpdateCount, and wraps the number in a
     * label.
     */
    public static String getUpdateInfo(List<PrefetchModel> list) {
        int updateCount = 0;
        for (PrefetchModel model : list) {
            if (model.cacheMode == PrefetchCacheMode.UPDATE) {
                updateCount = updateCount + 1;
            }
        }
        return "使用后更新" + updateCount + "个";
    }

    public static String getPageSchema(List<PrefetchModel> list) {
        // Takes the first model's schema, so an empty list throws IndexOutOfBoundsException.
        PrefetchModel model = list.get(0);
        return model.schemaUrl;
    }
}
