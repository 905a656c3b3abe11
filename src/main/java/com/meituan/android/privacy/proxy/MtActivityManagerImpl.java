/*
 * Wraps the system ActivityManager obtained from the given context and forwards three
 * running-state queries to it unchanged, returning the system's lists as they are.
 */
package com.meituan.android.privacy.proxy;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.MtActivityManager;

import java.util.List;

public class MtActivityManagerImpl implements MtActivityManager {
    @NonNull
    private final ActivityManager activityManager;
    @Nullable
    private final String token;

    public MtActivityManagerImpl(@NonNull Context context, @Nullable String token) {
        // The service is fetched once here and reused by each query.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.token = token;
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return activityManager.getRunningAppProcesses();
    }

    @Override
    public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        // maxNum goes straight to the system call, which caps the number of entries returned.
        return activityManager.getRunningServices(maxNum);
    }

    @Override
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        return activityManager.getRunningTasks(maxNum);
    }
}
