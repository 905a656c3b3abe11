/*
 * When run, ends the session's locate timing with a null result through CityLocator.finishLocate.
 * It then reports an abnormal locate-data event to Sniffer, with the milliseconds elapsed since
 * the session started.
 */
package com.sankuai.meituan.city;

final class LocateFailureTask implements Runnable {

    final LocateSession locator;

    @Override
    public final void run() {
        CityLocator.finishLocate(locator.timing, null);
        ((com.meituan.android.common.sniffer.Sniffer) com.meituan.android.common.sniffer.Sniffer.getInstance())
                .reportAbnormal("biz_city_controller", "city_controller_locate_data_exception", "locate_data_fail",
                        "定位SDK返回数据为空，定位耗时为：" + (System.currentTimeMillis() - locator.timing.startTime)
                                + "ms,切换到定位失败线程耗时为：" + (System.currentTimeMillis() - locator.timing.startTime));
    }

    LocateFailureTask(LocateSession locator) {
        this.locator = locator;
    }
}
