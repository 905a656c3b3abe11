/*
 * Countdown that ticks once a second and ends a locate attempt through CityLocator.handleTimeout.
 * On each tick, a set sdkLocateSuccess flag is cleared and the timer is stopped early. On finish,
 * Sniffer is told whether the flag was set and the flag is cleared.
 */
package com.sankuai.meituan.city;

import android.os.CountDownTimer;

final class LocateTimeoutTimer extends CountDownTimer {

    final CityLocator owner;

    @Override
    public final void onFinish() {
        if (owner.sdkLocateSuccess) {
            owner.sdkLocateSuccess = false;
            ((com.meituan.android.common.sniffer.Sniffer) com.meituan.android.common.sniffer.Sniffer.getInstance())
                    .reportNormal("biz_city_controller", "city_controller_locate_exception", "locate_sdk_success");
        } else {
            ((com.meituan.android.common.sniffer.Sniffer) com.meituan.android.common.sniffer.Sniffer.getInstance())
                    .reportAbnormal("biz_city_controller", "city_controller_locate_exception", "locate_sdk_fail");
        }
        // When the owner no longer holds a timer, no cancel and no timeout handling run.
        if (owner.timeoutTimer != null) {
            owner.timeoutTimer.cancel();
            CityLocator.handleTimeout(owner);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (owner.sdkLocateSuccess) {
            owner.sdkLocateSuccess = false;
            if (owner.timeoutTimer != null) {
                owner.timeoutTimer.cancel();
                CityLocator.handleTimeout(owner);
            }
        }
    }

    LocateTimeoutTimer(CityLocator owner, long millisInFuture) {
        // The 1000 ms interval means an early success is noticed within about one second.
        super(millisInFuture, 1000L);
        this.owner = owner;
    }
}
