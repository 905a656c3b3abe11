/*
 * Passes four app-list queries through MtSystemCallManager under the constructor's business id,
 * each needing Permission.System.A_L. The two installed-list reads are cacheable, with flags
 * appended to the key. The two intent queries are checked and run on every call. Each result goes
 * through orEmpty, so callers never get null: a refusal, or a null from the platform, becomes an
 * empty list.
 */
package com.meituan.android.privacy.proxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.meituan.android.privacy.constant.Permission;
import com.meituan.android.privacy.constant.SystemApi;
import com.meituan.android.privacy.interfaces.def.DefPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * App-list queries for a business id: they need the app-list permission ("Al") and are cached; a
 * refused query answers an empty list.
 */
public class MtPackageManagerImpl extends DefPackageManager {
    private static final String[] APP_LIST = {Permission.System.A_L};
    private final MtSystemCallManager m = new MtSystemCallManager();
    private final String bid;

    public MtPackageManagerImpl(Context context, String bid) {
        super(context, bid);
        this.bid = bid;
    }

    /**
     * Returns a new ArrayList on each null, so no two refused results share one list object.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        // Not cacheable, and the key does not include the intent or flags.
        return orEmpty(m.getSystemCallResult(SystemApi.PackageManager.QUERY_INTENT_ACTIVITIES, bid, APP_LIST,
                () -> MtPackageManagerImpl.super.queryIntentActivities(intent, flags)));
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return orEmpty(m.getSystemCallResult(SystemApi.PackageManager.QUERY_INTENT_ACTIVITY_OPTIONS, bid, APP_LIST,
                () -> MtPackageManagerImpl.super.queryIntentActivityOptions(caller, specifics, intent, flags)));
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        // Example: flags 0 and 128 give keys GET_INSTALLED_PACKAGES + "0" and
        // GET_INSTALLED_PACKAGES + "128", so each flag value has its own cache entry.
        return orEmpty(m.getSystemCallResult(SystemApi.PackageManager.GET_INSTALLED_PACKAGES + flags, bid, APP_LIST,
                () -> MtPackageManagerImpl.super.getInstalledPackages(flags), true));
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        // Keyed and cached the same way as getInstalledPackages, but under the applications key.
        return orEmpty(m.getSystemCallResult(SystemApi.PackageManager.GET_INSTALLED_APPLICATIONS + flags, bid, APP_LIST,
                () -> MtPackageManagerImpl.super.getInstalledApplications(flags), true));
    }
}
