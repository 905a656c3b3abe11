/*
 * Loads plug-in implementations through the serviceloader library and offers a few one-shot calls
 * built on that lookup. getProvider is the shared lookup that ServiceLoaderUtils also uses. The
 * other methods here call it anew on every invocation rather than caching the result, then forward
 * to the provider or fall back when none is found.
 */
package com.meituan.passport.utils;

import com.meituan.passport.api.CheckLogoutServiceProvider;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.api.OperatorLoginDialogProvider;
import com.meituan.passport.api.ReportExChangeLoginProvider;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class ServiceLoaderUtilsBase {

    /**
     * Returns the first implementation registered for the interface and business code. It returns
     * null when the list is empty per CollectionUtil.isEmpty, or when loading throws. The
     * exception is logged, with the business code followed directly by its message, and is not
     * rethrown.
     */
    public static <T> T getProvider(Class<T> providerApi, String bizCode) {
        try {
            List<T> providerList = ServiceLoader.loadServices(providerApi, bizCode);
            if (!CollectionUtil.isEmpty(providerList)) {
                return providerList.get(0);
            }
        } catch (Exception e) {
            LoganManager.w("ServiceLoaderUtils", "Failed to load provider: " + bizCode + e.getMessage(), "");
        }
        return null;
    }

    public static void isLoginMonitor(String logKey) {
        // Both report methods look up the same passport.exchange.report provider and do nothing
        // when it is absent.
        ReportExChangeLoginProvider reportExChangeLoginProvider = getProvider(ReportExChangeLoginProvider.class, "passport.exchange.report");
        if (reportExChangeLoginProvider != null) {
            reportExChangeLoginProvider.isLoginMonitor(logKey);
        }
    }

    public static void reportExChangeLogin(User sourceUser, User targetUser) {
        ReportExChangeLoginProvider reportExChangeLoginProvider = getProvider(ReportExChangeLoginProvider.class, "passport.exchange.report");
        if (reportExChangeLoginProvider != null) {
            reportExChangeLoginProvider.reportExChangeableUserLogin(sourceUser, targetUser);
        }
    }

    public static String getChinaMobileSecurityPhone() {
        // Reads the phone from the dialog provider, unlike
        // ServiceLoaderUtils.getChinaMobileSecurityPhone, which asks the operator provider.
        // Returns an empty string when no provider exists.
        OperatorLoginDialogProvider operatorLoginDialogProvider = getProvider(OperatorLoginDialogProvider.class, "passport.operatorlogin.dialog");
        if (operatorLoginDialogProvider != null) {
            return operatorLoginDialogProvider.getChinaMobileSecurityPhone();
        }
        return "";
    }

    public static void canLogoutAsync(String type, LogoutInfo logoutInfo, ICallbackBase<LogoutResult> callback) {
        // Without a logout check service, onFailed(null) is called so that a non-null callback
        // still gets an answer. A null callback is skipped.
        CheckLogoutServiceProvider canLogoutService = getProvider(CheckLogoutServiceProvider.class, "passport.check.logout.service");
        if (canLogoutService != null) {
            canLogoutService.canLogoutAsync(type, logoutInfo, callback);
        } else if (callback != null) {
            callback.onFailed(null);
        }
    }

}
