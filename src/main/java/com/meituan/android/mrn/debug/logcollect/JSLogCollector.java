/*
 * Streams logcat lines carrying the ReactNativeJS tag into this collector's log file on a
 * background thread while the collector is started. onStart submits one reading task to a fresh
 * single-thread executor. That task's per-line callback answers with isStarted(), and read errors
 * go to this collector's onError. onStop shuts the executor down.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.content.Context;

import com.meituan.android.mrn.utils.LogUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class JSLogCollector extends BaseLogCollector {

    public static final String NAME = "js";

    public static final String FILE_NAME = "js.log";

    private ExecutorService executorService = null;

    public JSLogCollector(Context context, File logFile) {
        super(context, logFile);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new executor is created on every start and replaces the one held in the field.
        executorService = Jarvis.newSingleThreadExecutor("reportLog");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // With no log file there is nowhere to write, so the collector stops itself
                // instead of reading logcat.
                if (getLogFile() == null) {
                    stop();
                    return;
                }
                LogUtils.getLogCat("ReactNativeJS", null, getLogFile(), new LogUtils.GetLogCatListener() {
                    @Override
                    public boolean handleLogLine(String line) {
                        return isStarted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        JSLogCollector.this.onError(e);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (executorService != null) {
            // shutdown does not interrupt the submitted reading task, so that task keeps running
            // until the logcat read returns.
            executorService.shutdown();
        }
    }
}
