/*
 * Supplies the user-center API's base URL for each environment, and the UserApi interface class,
 * through the AbsApiFactory overrides, keeping one lazily created shared instance that is built
 * under a class lock.
 */
package com.meituan.passport.api;

/**
 * 和用户中心相关的api
 */
public class UserApiFactory extends AbsApiFactory<UserApi> {
    private static UserApiFactory userApiFactory;

    public static UserApiFactory getInstance() {
        // The unlocked check skips locking once the instance exists, and the second check inside
        // the lock stops a thread that waited for the lock from building another instance.
        if (userApiFactory == null) {
            synchronized (UserApiFactory.class) {
                if (userApiFactory == null) {
                    userApiFactory = new UserApiFactory();
                }
            }
        }
        return userApiFactory;
    }

    @Override
    protected String getBaseUrl(int environment) {
        String meituanUrl = "https://passport.vendor.example/user/api/";
        String result;
        switch (environment) {
            //测试环境
            case 3:
                result = meituanUrl.replace("vendor", "wpt.test.internal").replace("https://", "http://");
                break;
            //ST环境
            case 2:
                result = meituanUrl.replace("vendor", "wpt.st.internal").replace("https://", "http://");
                break;

            default:
                result = meituanUrl;
                break;
        }
        return result;
    }

    @Override
    protected Class<UserApi> getApiClass() {
        return UserApi.class;
    }
}
