package com.sankuai.meituan.city;

import com.meituan.android.base.CityLocationListener;

/**
 * One requestLocateCity call: the listener to answer and the timing of the request. Its timing
 * finishes once, by a fix, a failure or the timeout, whichever comes first.
 */
final class LocateSession {

    final Timing timing;

    LocateSession(CityLocator owner, CityLocationListener listener) {
        this.timing = new Timing(owner, listener);
    }

    static final class Timing {
        final CityLocator owner;
        final CityLocationListener listener;
        final long startTime = System.currentTimeMillis();
        boolean finished;

        Timing(CityLocator owner, CityLocationListener listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }
}
