package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The 60-second wait before a new SMS code may be sent, kept per key (a phone number) across pages:
 * while it runs the callback is told the seconds left each second, then that it is over. A key is
 * "outdated" once its countdown may no longer be resumed (a new code was asked or the user logged
 * in).
 */
public class CountdownTimer {
    public static final int SECONDS = 60;
    private static final Map<String, Long> END_TIMES = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> OUTDATED = new ConcurrentHashMap<>();

    public interface Callback {
        void tick(int second);

        void complated();
    }

    private final String phoneNumber;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String runningKey;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (runningKey == null) {
                return;
            }
            int left = secondsLeft(runningKey);
            if (left <= 0) {
                runningKey = null;
                callback.complated();
            } else {
                callback.tick(left);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTimer(String phoneNumber, Callback callback) {
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    private static int secondsLeft(String key) {
        Long end = END_TIMES.get(key);
        if (end == null) {
            return 0;
        }
        return (int) Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    /**
     * Starts the key's countdown, or resumes it when one is still running, and ticks at once.
     */
    public void start(String key) {
        if (secondsLeft(key) <= 0) {
            END_TIMES.put(key, System.currentTimeMillis() + SECONDS * 1000L);
        }
        OUTDATED.remove(key);
        runningKey = key;
        handler.removeCallbacks(ticker);
        ticker.run();
    }

    /**
     * Stops telling the callback; the countdown itself goes on for a later page.
     */
    public void stop() {
        runningKey = null;
        handler.removeCallbacks(ticker);
    }

    public void complate(String key) {
        END_TIMES.remove(key);
    }

    public boolean complated(String key) {
        return secondsLeft(key) <= 0;
    }

    public boolean isTimerOutdated(String key) {
        return Boolean.TRUE.equals(OUTDATED.get(key));
    }

    public void setTimerOutdated(String key) {
        OUTDATED.put(key, Boolean.TRUE);
    }
}
