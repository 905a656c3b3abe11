package com.meituan.android.privacy.locate;

import com.meituan.android.common.locate.MtLocation;

/**
 * Settings of the location cache: an interceptor that, when set, decides every cached location.
 */
public class LocationConfig {
    private static volatile ILocationInterceptor sInterceptor;

    public interface ILocationInterceptor {
        MtLocation intercept(MtLocation cached);
    }

    public static ILocationInterceptor getLocationInterceptor() {
        return sInterceptor;
    }

    public static void setLocationInterceptor(ILocationInterceptor interceptor) {
        sInterceptor = interceptor;
    }
}
