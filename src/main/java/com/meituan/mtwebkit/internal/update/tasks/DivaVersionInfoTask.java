/*
 * Asks the "mtwebview" DDLoader for the package resource that matches the process bitness. The
 * request is sent with the parameters built by DivaParamTask. The version code arrives
 * asynchronously through DivaVersionCallback into the task callback.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderRegistry;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.TaskCallback;
import com.meituan.mtwebkit.internal.task.TaskException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DivaVersionInfoTask extends BaseTask<Integer> {

  @Depend private InitDivaEnvTask initDivaEnvTask;
  @Depend private DivaParamTask divaParamTask;

  @Override
  protected final void startWork(TaskCallback<Integer> callback) throws TaskException {
    // The result is discarded. This call is made so that InitDivaEnvTask has initialised
    // DDLoaderRegistry before getLoader is used below.
    initDivaEnvTask.getResult();
    DDLoader dDLoad = DDLoaderRegistry.getLoader("mtwebview");
    DDLoadParams params = new DDLoadParams(0);
    // This is an unchecked cast of the List that DivaParamTask returns as Object.
    params.extraParams = (List) divaParamTask.getResult();
    // A 64-bit process asks for "mtwebview_64" and anything else asks for "mtwebview_32". Only one
    // resource is requested.
    Set<String> resource = Collections.singleton(MTWebViewUtils.is64Bit() ? "mtwebview_64" : "mtwebview_32");
    dDLoad.fetchResources(resource, params, new DivaVersionCallback(callback));
  }
}
