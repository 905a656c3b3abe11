/*
 * Builds MopApi through AbsApiFactory on the same base URL that the account factory gives for each
 * environment.
 */
package com.meituan.passport.api;

/**
 * The promotion-slot service, served beside the account service.
 */
public class MopApiFactory extends AbsApiFactory<MopApi> {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MopApiFactory instance;

    public static MopApiFactory getInstance() {
        if (instance == null) {
            synchronized (MopApiFactory.class) {
                if (instance == null) {
                    instance = new MopApiFactory();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getBaseUrl(int environment) {
        // Delegates to the account factory, so both services point at the same server for any
        // environment value.
        return AccountApiFactory.getInstance().getBaseUrl(environment);
    }

    @Override
    protected Class<MopApi> getApiClass() {
        return MopApi.class;
    }
}
