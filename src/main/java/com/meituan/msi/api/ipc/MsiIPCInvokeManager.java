/*
 * Runs an IPC task's execute on its own parameter on the MSIExecutors pool and turns the outcome
 * into a call on the callback: onFail for a throw, a missing or failed response, or a result of
 * the wrong class, and onSuccess otherwise.
 */
package com.meituan.msi.api.ipc;

import com.meituan.msi.bean.IPCInvokeResponse;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MSIExecutors;

/**
 * Runs IPC tasks for the main process. This build runs in one process, the main one, so a task
 * runs here on the pool and its answer goes to the callback.
 */
public class MsiIPCInvokeManager {

    @SuppressWarnings("unchecked")
    public static <P, T> void asyncInvoke(String processName, final IPCTask<P> task, final MultiProcessCallBack<T> callBack) {
        MSIExecutors.submit(new Runnable() {
            @Override
            public void run() {
                IPCInvokeResponse response;
                // Anything thrown, errors included, is logged and becomes onFail with code 500.
                try {
                    response = task.execute(task.getIPCParam());
                } catch (Throwable e) {
                    ApiLog.loganLogic("ipc task failed: " + ApiLog.getThrowableInfo(e));
                    callBack.onFail(500, "ipc task failed: " + e.getMessage());
                    return;
                }
                // A null response fails with 500 and "no response"; a failed response passes on
                // its own code and message.
                if (response == null || response.getFailed()) {
                    callBack.onFail(response == null ? 500 : response.getErrCode(),
                            response == null ? "no response" : response.getErrMessage());
                    return;
                }
                Object result = response.getRealResult();
                Class<T> resultClass = callBack.getRealResultClass();
                // A result that is not of the callback's class fails with 500. A null result or a
                // null class skips this check, so onSuccess may receive null.
                if (result != null && resultClass != null && !resultClass.isInstance(result)) {
                    callBack.onFail(500, "unexpected result " + result.getClass().getName());
                    return;
                }
                callBack.onSuccess((T) result);
            }
        });
    }
}
