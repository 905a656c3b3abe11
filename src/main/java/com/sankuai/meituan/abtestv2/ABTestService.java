package com.sankuai.meituan.abtestv2;

import android.app.Application;
import android.content.Context;

import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.abtestv2.mode.StrategyResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The A/B test service: the server API (GET strategies under http://api.example/abtest/) and the
 * app-side lookups, which the app's {@link ABTestManager} answers from its cache.
 */
public interface ABTestService {
    @GET("strategies")
    Call<ABTestResponseBody> getStrategiesFromArena(@Query("platform") String platform,
                                                    @Query("testKeys") String testKeys,
                                                    @Query("requestId") String requestId,
                                                    @Query("uuid") String uuid,
                                                    @Query("userId") String userId,
                                                    @Query("debug") boolean debug);

    default StrategyResult getStrategy(String testKey) {
        return null;
    }

    default String getStrategyKey(String testKey) {
        return null;
    }

    /** The strategy key of a test, or null. */
    default String getStrategyValue(String testKey) {
        return getStrategyKey(testKey);
    }

    /** The app's A/B manager, made on first use. */
    static ABTestService getInstance(Context context) {
        return ABTestManager.getInstance(context);
    }
}
