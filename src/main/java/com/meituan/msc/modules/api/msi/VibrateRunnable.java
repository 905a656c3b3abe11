/*
 * Vibrates once through the system Vibrator: 10 ms wait, 200 ms on, 100 ms off, 200 ms on, with -1
 * meaning no repeat.
 */
package com.meituan.msc.modules.api.msi;

import android.content.Context;
import android.os.Vibrator;

import com.meituan.msc.extern.MSCEnvHelper;

final class VibrateRunnable implements Runnable {

    @Override
    public final void run() {
        Vibrator vibrator = (Vibrator) MSCEnvHelper.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{10, 200, 100, 200}, -1);
    }
}
