/*
 * Wraps Android's CountDownTimer and forwards each tick and the final finish to an
 * ICountDownCallback, without passing on the remaining time. A null callback turns both events
 * into no-ops. Starting and cancelling the timer are left to the base class.
 */
package com.meituan.passport.dialogs.timer;

import android.os.CountDownTimer;

/**
 * 倒数计时器
 */
public class PassportCountDownTimer extends CountDownTimer {

    /**
     * 倒数计时回调
     */
    private ICountDownCallback countDownCallback;

    /**
     *
     * @param millisInFuture 总时间
     * @param countDownInterval 时间间隔
     * @param countDownCallback 反调用
     */
    public PassportCountDownTimer(long millisInFuture, long countDownInterval, ICountDownCallback countDownCallback) {
        super(millisInFuture, countDownInterval);
        this.countDownCallback = countDownCallback;
    }

    @Override
    public void onFinish() {
        if (countDownCallback != null) {
            countDownCallback.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // millisUntilFinished is dropped, so a callback that needs the remaining time must count
        // the ticks itself.
        if (countDownCallback != null) {
            countDownCallback.onTick();
        }
    }

    public interface ICountDownCallback {

        void onTick();

        void onFinish();
    }
}
