/*
 * Mirrors ActivityManager's queries for running processes, services and tasks, returning the
 * platform's info lists.
 */
package com.meituan.android.privacy.interfaces;

import android.app.ActivityManager;
import java.util.List;

public interface MtActivityManager {

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();

    List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum);

    List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum);
}
