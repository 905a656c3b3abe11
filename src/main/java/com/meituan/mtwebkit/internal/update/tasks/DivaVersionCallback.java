/*
 * Converts the first resource returned by a DDLoader fetch into an integer version code and
 * forwards it to a TaskCallback. If nothing parseable comes back, it passes null to onSuccess.
 * Fetch errors go to onFailure.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDResourceListCallback;
import com.meituan.mtwebkit.internal.task.TaskCallback;

import java.util.List;
import java.util.regex.Pattern;

final class DivaVersionCallback implements DDResourceListCallback {

  final TaskCallback<Integer> callback;

  @Override
  public final void onSuccess(@Nullable List<DDResource> list) {
    // Only the first resource is examined. Its version must look like major.minor.patch, with a
    // minor of 1–3 digits and a patch of 1–2 digits.
    if (list != null && !list.isEmpty() && Pattern.matches("(\\d+)\\.\\d{1,3}\\.\\d{1,2}", list.get(0).getVersion())) {
      String[] versionArray = list.get(0).getVersion().split("\\.");
      // Example: "2.3.45" gives 2*100000 + 3*100 + 45 = 200345. The digit limits keep the minor
      // field below 100000 and the patch field below 100, so the fields do not overlap.
      Integer versionCode = Integer.parseInt(versionArray[0]) * 100000 + Integer.parseInt(versionArray[1]) * 100 + Integer
          .parseInt(versionArray[2]);
      callback.onSuccess(versionCode);
      return;
    }
    // A null list, an empty list or an unmatched version still counts as success, with a null
    // code.
    callback.onSuccess(null);
  }

  @Override
  public final void onFail(Exception e) {
    callback.onFailure(e);
  }

  DivaVersionCallback(TaskCallback<Integer> callback) {
    this.callback = callback;
  }
}
