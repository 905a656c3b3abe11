/*
 * Deferred check that stores on LifecycleCallbacks whether the app went to the background after an
 * activity paused; onActivityResumed later reads that flag to choose "foreground" or "appear".
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;

import com.meituan.android.recce.utils.ActivityUtils;

final class ActivityCheckTask implements Runnable {
	private final LifecycleCallbacks lifecycle;
	private final Activity activity;
	
	private ActivityCheckTask(LifecycleCallbacks lifecycle, Activity activity) {
		this.lifecycle = lifecycle;
		this.activity = activity;
	}
	
	public static Runnable create(LifecycleCallbacks lifecycle, Activity activity) {
		return new ActivityCheckTask(lifecycle, activity);
	}
	
	@Override
	public void run() {
		lifecycle.backgrounded = ActivityUtils.isAppBackgroundAfterPause(activity);
	}
}
