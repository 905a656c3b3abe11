/*
 * Keeps at most one current and one waiting record under a single lock, and times each shown
 * record with a main-looper handler whose messages are keyed by the record itself. Callers go
 * through show, then displayNow once the view is on screen, then cancel once it is gone; cancel is
 * what promotes the waiting record to current.
 */
package com.sankuai.meituan.android.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows one snackbar at a time: a new one dismisses the shown one and comes up once it is gone; a
 * shown one is dismissed when its time is up (-1 short, 0 long, -2 never, otherwise milliseconds).
 */
final class SnackbarManager {

    static final int LENGTH_INDEFINITE = -2;
    static final int LENGTH_SHORT = -1;
    static final int LENGTH_LONG = 0;
    static final int SHORT_DURATION_MS = 1500;
    static final int LONG_DURATION_MS = 2750;

    private static final int MSG_TIMEOUT = 0;
    private static final SnackbarManager INSTANCE = new SnackbarManager();

    interface SnackbarCallback {
        void show();

        void dismiss();
    }

    private static final class Record {
        final SnackbarCallback callback;
        int duration;
        boolean paused;

        Record(int duration, SnackbarCallback callback) {
            this.duration = duration;
            this.callback = callback;
        }
    }

    private final Object lock = new Object();
    /**
     * Timeouts run on the main thread; each message carries its Record as obj, which is also the
     * token removeCallbacksAndMessages matches, so one record's timeouts are dropped without
     * touching another's.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_TIMEOUT) {
                onTimeout((Record) message.obj);
                return true;
            }
            return false;
        }
    });

    private Record current;
    private Record next;

    static SnackbarManager getInstance() {
        return INSTANCE;
    }

    void show(int duration, SnackbarCallback callback) {
        synchronized (lock) {
            // Showing the current callback again only updates its duration and restarts its timer,
            // without dismissing it.
            if (isCurrentLocked(callback)) {
                current.duration = duration;
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
                return;
            }
            // Only one record can wait; a different callback replaces the waiting one, which is
            // then never shown.
            if (next != null && next.callback == callback) {
                next.duration = duration;
            } else {
                next = new Record(duration, callback);
            }
            // The waiting record comes up only when cancel is later called for the current one.
            if (current != null) {
                current.callback.dismiss();
                return;
            }
            showNextLocked();
        }
    }

    /**
     * The view of the current snackbar is on screen: its time starts now.
     */
    void displayNow(SnackbarCallback callback) {
        synchronized (lock) {
            // Does nothing if the callback is no longer current, so a late layout cannot start a
            // timer for a replaced snackbar.
            if (isCurrentLocked(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    /**
     * The snackbar is gone: forget it and show the waiting one.
     */
    void cancel(SnackbarCallback callback) {
        synchronized (lock) {
            if (isCurrentLocked(callback)) {
                handler.removeCallbacksAndMessages(current);
                current = null;
                if (next != null) {
                    showNextLocked();
                }
            } else if (next != null && next.callback == callback) {
                next = null;
            }
        }
    }

    void pause(SnackbarCallback callback) {
        synchronized (lock) {
            // Pausing twice is a no-op; removing the timeout means the record no longer dismisses
            // on its own.
            if (isCurrentLocked(callback) && !current.paused) {
                current.paused = true;
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    boolean isCurrent(SnackbarCallback callback) {
        synchronized (lock) {
            return isCurrentLocked(callback);
        }
    }

    private boolean isCurrentLocked(SnackbarCallback callback) {
        // Matches by identity; a null callback never matches.
        return current != null && callback != null && current.callback == callback;
    }

    private void showNextLocked() {
        if (next != null) {
            // current is set before show is called, so a displayNow or cancel made from within
            // show already finds it current.
            current = next;
            next = null;
            current.callback.show();
        }
    }

    private void scheduleTimeout(Record record) {
        if (record.duration == LENGTH_INDEFINITE) {
            return;
        }
        // For example, -1 gives 1500 ms, 0 gives 2750 ms, 3000 gives 3000 ms; any other
        // non-positive value such as -3 also falls to 2750 ms.
        int duration = record.duration > 0 ? record.duration
                : record.duration == LENGTH_SHORT ? SHORT_DURATION_MS : LONG_DURATION_MS;
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), duration);
    }

    private void onTimeout(Record record) {
        synchronized (lock) {
            // A record that is neither current nor waiting by now is ignored, so a late timeout
            // does nothing.
            if (current == record || next == record) {
                record.callback.dismiss();
            }
        }
    }
}
