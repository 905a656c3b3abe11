/*
 * Process-wide activity callbacks, registered once by KnbBridgeManager, that act only on
 * activities that have KNB hosts. Stops publish "background" or "disappear", resumes publish
 * "foreground" or "appear", pauses schedule a deferred background check, and destroy tears down
 * the hosts and forgets the activity. A single backgrounded flag is shared across all activities.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.utils.ActivityUtils;

import java.util.Map;

final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	// Whether the most recent stopped or paused activity was going to the background.
	boolean backgrounded;
	
	LifecycleCallbacks() {
		backgrounded = false;
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// no-op
	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
		if (isUntracked(activity)) {
			return;
		}
		
		// Hosts are destroyed before the entry is removed; afterwards isUntracked makes every
		// later event for this activity a no-op.
		Map<RecceContext, KnbHostManager> hostsOfContext = KnbBridgeManager.hostsByActivity.get(activity);
		if (hostsOfContext != null) {
			for (KnbHostManager host : hostsOfContext.values()) {
				if (host != null) {
					host.destroy();
				}
			}
			KnbBridgeManager.hostsByActivity.remove(activity);
		}
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		// The Handler binds to the calling thread's looper, the main thread for lifecycle
		// callbacks.
		if (isUntracked(activity)) {
			return;
		}
		// Re-check the background state once the pending main thread messages have run.
		new Handler().post(ActivityCheckTask.create(this, activity));
	}
	
	@Override
	public void onActivityResumed(Activity activity) {
		if (isUntracked(activity)) {
			return;
		}
		// "foreground" is sent only on the first resume after a background; resetting the flag
		// makes later resumes send "appear".
		if (backgrounded) {
			KnbBridgeManager.notifyHosts(activity, "foreground");
			backgrounded = false;
		} else {
			KnbBridgeManager.notifyHosts(activity, "appear");
		}
	}
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// no-op
	}
	
	@Override
	public void onActivityStarted(Activity activity) {
		// no-op
	}
	
	@Override
	public void onActivityStopped(Activity activity) {
		if (isUntracked(activity)) {
			return;
		}
		
		// The stop overwrites any value set by an earlier deferred pause check.
		backgrounded = ActivityUtils.isAppBackground(activity);
		if (backgrounded) {
			KnbBridgeManager.notifyHosts(activity, "background");
		} else {
			KnbBridgeManager.notifyHosts(activity, "disappear");
		}
	}
	
	/**
	 * Tracked means the activity has an entry in the host registry.
	 */
	private boolean isUntracked(Activity activity) {
		return !KnbBridgeManager.hostsByActivity.containsKey(activity);
	}
}
