package com.meituan.android.paykeqing.core.action;

import rx.schedulers.Schedulers;
import com.meituan.android.paykeqing.horn.HornConfig;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Holds at most one ticker subscription at a time.
 */
public final class PollingScheduler {
    private static Subscription pollingSubscription;

    /**
     * Starts the one-minute ticker when polling is enabled and none is running. When polling is
     * disabled it cancels a running ticker and clears the field, so a later call can start it again.
     */
    public static void updatePolling() {
        if (HornConfig.isPollingEnabled() && pollingSubscription == null) {
            pollingSubscription =
                    Observable.interval(1, TimeUnit.MINUTES, Schedulers.io())
                            .subscribe(PollingTickAction.getInstance());
        } else if (!HornConfig.isPollingEnabled() && pollingSubscription != null) {
            pollingSubscription.unsubscribe();
            pollingSubscription = null;
        }
    }
}
