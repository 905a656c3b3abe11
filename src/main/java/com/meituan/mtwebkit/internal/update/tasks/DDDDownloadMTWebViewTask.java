/*
 * Downloads the MTWebView package that matches the device's ABI through the DDLoader registered as
 * "mtwebview", using network only. Extra parameters come from divaParamTask's result, and
 * DownloadCallback passes the outcome to the task callback.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderRegistry;
import com.meituan.mtwebkit.internal.MTWebViewUtils;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.TaskCallback;
import com.meituan.mtwebkit.internal.task.TaskException;

import java.util.List;

/**
 * MTWebView下载任务（异步）
 */

public class DDDDownloadMTWebViewTask extends BaseTask<String> {

    @Depend
    DivaParamTask divaParamTask;

    @Override
    protected final void download(TaskCallback<String> callback)
            throws TaskException, InterruptedException {
        final DDLoader ddLoader = DDLoaderRegistry.getLoader("mtwebview");
        DDLoadParams params = new DDLoadParams(0);
        params.limitWifi = true;
        // The result is cast to a raw List; a result that is not a List fails here with a
        // ClassCastException.
        params.extraParams = (List) divaParamTask.getResult();
        // mtwebview_64 is chosen when MTWebViewUtils.is64Bit() is true, otherwise mtwebview_32.
        ddLoader.loadResource(
                MTWebViewUtils.is64Bit() ? "mtwebview_64" : "mtwebview_32",
                DDLoadStrategy.NET_ONLY,
                params,
                new DownloadCallback(callback)
        );
    }
}
