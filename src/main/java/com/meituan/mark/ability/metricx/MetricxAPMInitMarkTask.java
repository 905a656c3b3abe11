/*
 * Initialises the Metrics monitoring library in every process, with sampling, startup timing, lag,
 * native FPS and big-image checks switched on only in the main process. The build version comes
 * from the same helper the setup task uses, so both libraries report one string. The task lists
 * the setup and crash tasks as its dependencies.
 */
package com.meituan.mark.ability.metricx;

import android.app.Application;

import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.config.MetricsConfig;
import com.sankuai.common.utils.ProcessUtils;

import java.util.List;

@MarkLaunchTask
public class MetricxAPMInitMarkTask extends MarkTask {

    /**
     * 为所有的进程设置配置
     */
    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(final Application application) {
        // Read once per execute and captured by the anonymous config, so every flag answers for
        // the process the task ran in, and a secondary process reports false for all five.
        final boolean isMainProcess = ProcessUtils.isMainProcess(application);
        Metrics.getInstance().init(application, new MetricsConfig() {
            @Override
            public boolean isSampleEnable() {
                return isMainProcess;
            }

            @Override
            public boolean isStartupTimerEnable() {
                return isMainProcess;
            }

            @Override
            public boolean isLagEnable() {
                return isMainProcess;
            }

            @Override
            public boolean isNativeFPSSampleEnable() {
                return isMainProcess;
            }

            @Override
            public boolean isBigImageEnable() {
                return isMainProcess;
            }

            @Override
            public String getBuildVersion() {
                return MetricxAPMSetupMarkTask.getBuildVersion();
            }

        });
    }

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }


    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return ErrorCodeMapper.listOf(new Object[]{MetricxAPMSetupMarkTask.class, MetricxCrashMarkTask.class});
    }
}
