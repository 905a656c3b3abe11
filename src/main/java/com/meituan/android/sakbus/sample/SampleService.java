/*
 * Minimal bus service whose two lifecycle hooks, onStart with its BusContext and onStop, are both
 * empty.
 */
package com.meituan.android.sakbus.sample;

import com.meituan.android.sakbus.service.BusContext;
import com.meituan.android.sakbus.service.BusService;

public class SampleService implements BusService {

    @Override
    public final void onStart(BusContext context) {
    }

    @Override
    public final void onStop() {
    }

}
