/*
 * Forwards package and intent-resolution queries to the PackageManager obtained from the context
 * at construction. Each method returns the platform's list or Intent as is, or null when no
 * manager exists, so callers must handle null separately from an empty list.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import com.meituan.android.privacy.interfaces.MtPackageManager;
import java.util.List;

/**
 * Unguarded fallback for MtPackageManager, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefPackageManager implements MtPackageManager {
    protected PackageManager mTarget;

    public DefPackageManager(Context context, String bid) {
        mTarget = context == null ? null : context.getPackageManager();
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        // The flags are platform PackageManager flags passed through unchanged. On recent Android
        // versions, package visibility rules can shrink the result.
        return mTarget == null ? null : mTarget.queryIntentActivities(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return mTarget == null ? null : mTarget.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        // Same visibility limits apply; the list is whatever the platform returns for these flags.
        return mTarget == null ? null : mTarget.getInstalledPackages(flags);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return mTarget == null ? null : mTarget.getInstalledApplications(flags);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        // Null both when no manager exists and when the package has no launcher activity.
        return mTarget == null ? null : mTarget.getLaunchIntentForPackage(packageName);
    }
}
