/*
 * Supplies the account API's base URL for each environment, and the AccountApi interface class,
 * through the AbsApiFactory overrides, keeping one lazily created shared instance.
 */
package com.meituan.passport.api;

//和帐号模块相关的api
public class AccountApiFactory extends AbsApiFactory<AccountApi> {
    private static AccountApiFactory instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AccountApiFactory getInstance() {
        if(instance == null) {
            instance = new AccountApiFactory();
        }
        return instance;
    }
    @Override
    protected String getBaseUrl(int environment) {
        String meituanUrl = "https://passport.vendor.example/api/";
        String result;
        switch (environment) {
            //测试环境
            case 3:
                result =  meituanUrl.replace("vendor", "wpt.test.internal").replace("https://", "http://");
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
    protected Class<AccountApi> getApiClass() {
        return AccountApi.class;
    }
}
