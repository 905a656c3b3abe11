/*
 * Handles one project key on one polling tick. It reads the key's polling interval, skips keys
 * whose polling is off or that have no registered params, and asks KQData for a throttled pull
 * tagged with the tick count. Any Throwable is reported as a common error for that key instead of
 * escaping the call.
 */
package com.meituan.android.paykeqing.core.action;

import com.meituan.android.paykeqing.PaykeqingReporter;
import com.meituan.android.paykeqing.core.data.KQData;
import com.meituan.android.paykeqing.horn.HornConfig;
import com.meituan.android.paykeqing.utils.ParamsBuilder;

import rx.functions.Action1;

final class PollingCheckAction implements Action1 {

    /**
     * Tick index from the interval observable, sent as the times param.
     */
    private final Long pollCount;

    private PollingCheckAction(Long pollCount) {
        this.pollCount = pollCount;
    }

    public static Action1 create(Long pollCount) {
        return new PollingCheckAction(pollCount);
    }

    @Override
    public final void call(Object param) {
        final String key = (String) param;

        try {

            // Example: an interval of 5 gives a freshness threshold of 5 * 60000 - 2000 = 298000
            // ms for the throttled pull.
            final long frequency = HornConfig.getPollingInterval(key);
            // An interval below 1, such as 0, means polling is off for this key.
            if (frequency < 1L) {
                return;
            }

            // Checks that params were registered for the key, since ContentStore.pull fails
            // without them.
            if (!KQData.hasContent(key)) {
                return;
            }

            final ParamsBuilder.ParamsBuilderStep<java.lang.Object> paramsBuilder = ParamsBuilder.create();
            paramsBuilder.put("source", "polling");
            paramsBuilder.put("platform", "portm");
            paramsBuilder.put("times", pollCount);

            // interval in minutes to milliseconds, minus a two second margin
            KQData.pullThrottled(key, frequency * 60L * 1000L - 2000L, paramsBuilder.build());

        } catch (Throwable e) {
            final ParamsBuilder.ParamsBuilderStep<java.lang.Object> paramsBuilder = ParamsBuilder.create();
            paramsBuilder.put("type", "throwable");
            paramsBuilder.put("errorMessage", e.getMessage());
            PaykeqingReporter.reportCommonError(key, paramsBuilder.build());
        }
    }
}
