/*
 * Checks, for each requested package name, whether that application is installed. The async entry
 * reports the result through context.onSuccess, and the sync entry returns it directly. Both share
 * one lookup that builds one result entry per identifier.
 */
package com.meituan.msi.api.appsinstalled;

import android.content.pm.PackageManager;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.util.ArrayList;

public class IsAppsInstalledApi implements IMsiApi {

    private AppInfoResponses checkAppInstalled(AppInfoParam param, MsiContext context) {
        PackageManager packageManager = ApiPortalGlobalEnv.getContext().getPackageManager();
        AppInfoResponses result = new AppInfoResponses();
        ArrayList<AppInfoResponses.AppInfoResponse> infoList = new ArrayList<>();
        // Entries keep the request order, and a duplicated identifier yields a duplicated entry.
        // For example, ["a", "a"] gives two entries for "a".
        for (String packageName : param.appIdentifiers) {
            AppInfoResponses.AppInfoResponse info = new AppInfoResponses.AppInfoResponse();
            info.appIdentifier = packageName;
            try {
                // With flags 0, getApplicationInfo throws NameNotFoundException for an unknown
                // package, so the catch below is what produces false.
                info.isInstalled = packageManager.getApplicationInfo(packageName, 0) != null;
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                info.isInstalled = false;
            }
            infoList.add(info);
        }
        result.result = infoList;
        return result;
    }

    @MsiApiMethod(name = "isAppsInstalled", request = AppInfoParam.class, response = AppInfoResponses.class)
    public void isAppsInstalled(AppInfoParam param, MsiContext context) {
        // No error path exists here. Every identifier gets an answer, so the call always ends in
        // onSuccess.
        context.onSuccess(checkAppInstalled(param, context));
    }

    @MsiApiMethod(name = "isAppsInstalledSync", request = AppInfoParam.class, response = AppInfoResponses.class)
    public AppInfoResponses isAppsInstalledSync(AppInfoParam param, MsiContext context) {
        return checkAppInstalled(param, context);
    }
}
