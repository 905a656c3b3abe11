/*
 * Picks the target version code from one of two sources. IsUseDivaDownloadTask decides which one:
 * DivaVersionInfoTask's parsed code or DDVersionInfoTask's VersionInfo.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.TaskCallback;
import com.meituan.mtwebkit.internal.task.TaskException;
import com.meituan.mtwebkit.internal.update.model.VersionInfo;

public class MTWebViewVersionInfoTask extends BaseTask<Integer> {

  @Depend private DDVersionInfoTask ddVersionInfoTask;
  @Depend
  private IsUseDivaDownloadTask isUseDivaDownloadTask;
  @Depend
  private DivaVersionInfoTask divaVersionInfoTask;

  @Override
  public final void startWork(TaskCallback<Integer> callback) throws TaskException {
    Integer versionCode;
    // The Boolean result is unboxed here to choose the source.
    if (isUseDivaDownloadTask.getResult()) {
      versionCode = divaVersionInfoTask.getResult();
    } else {
      VersionInfo versionInfo = ddVersionInfoTask.getResult();
      // When VersionInfo is missing, the code becomes null instead of the task failing.
      versionCode = versionInfo == null ? null : Integer.valueOf(versionInfo.currentVersion);
    }
    // Null is reported as a success, just as DivaVersionCallback does when nothing parses.
    callback.onSuccess(versionCode);
  }
}
