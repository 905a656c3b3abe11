/*
 * Lazily creates one shared instance that builds the Retrofit service in its constructor and sends
 * strategy requests through it.
 */
package com.sankuai.meituan.abtestv2;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

final class ABTestServiceManager {
    private static volatile ABTestServiceManager instance;

    private ABTestService service;

    /**
     * Returns null if no service was created; otherwise sends str as the third argument, with
     * "android" first and the remaining arguments null or false.
     */
    public final Call fetchStrategies(String str) {
        ABTestService aBTestService = this.service;
        if (aBTestService == null) {
            return null;
        }
        return aBTestService.getStrategiesFromArena("android", null, str, null, null, false);
    }

    private ABTestServiceManager() {
        Retrofit retrofit;
        try {
            retrofit = ABTestRetrofitFactory.createRetrofit();
        } catch (NullPointerException e) {
            // A failure here propagates out of getInstance before instance is assigned, so a later
            // call tries again.
            throw new NullPointerException(e.getMessage());
        }
        if (retrofit != null) {
            this.service = retrofit.create(ABTestService.class);
        }
    }

    public static ABTestServiceManager getInstance() {
        if (instance == null) {
            synchronized (ABTestServiceManager.class) {
                if (instance == null) {
                    instance = new ABTestServiceManager();
                }
            }
        }
        return instance;
    }
}
