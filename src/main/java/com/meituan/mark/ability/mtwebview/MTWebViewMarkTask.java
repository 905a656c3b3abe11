package com.meituan.mark.ability.mtwebview;

import android.app.Application;

import com.meituan.mark.ability.ddd.DDDMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.mtwebkit.internal.update.tasks.CheckUpdateReportTask;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Collections;
import java.util.List;

/**
 * Starts the web core's update check after the first idle, once the delivery loader is set up:
 * the check's task graph (version query, download, install, report) runs on a thread of its own.
 */
@MarkLaunchTask
public class MTWebViewMarkTask extends MarkTask {
    @Override
    public int opportunity() {
        return 2;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return Collections.<Class<? extends MarkTask>>singletonList(DDDMarkTask.class);
    }

    @Override
    public void execute(Application application) {
        Jarvis.newSingleThreadExecutor("MTWebView-CheckUpdate").execute(new Runnable() {
            @Override
            public void run() {
                new CheckUpdateReportTask().getResult();
            }
        });
    }
}
