/*
 * Declares the package queries that a guarded package manager answers: intent resolution, the
 * installed packages and applications, and a package's launch intent. Privacy.createPackageManager
 * returns an implementation for a context and a bid.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * PackageManager's app-list queries behind the privacy guard.
 */
public interface MtPackageManager {
    List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

    List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags);

    List<PackageInfo> getInstalledPackages(int flags);

    List<ApplicationInfo> getInstalledApplications(int flags);

    Intent getLaunchIntentForPackage(String packageName);
}
