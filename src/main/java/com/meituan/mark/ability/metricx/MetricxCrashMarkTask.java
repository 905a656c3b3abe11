/*
 * Initialises CrashReporter in every process with a config whose getters read Mark's props and
 * environment on each call, plus the current process name. It declares MetricxAPMSetupMarkTask as
 * a dependency, matching the class note that it runs after setup, and returns a priority of 50000.
 */
package com.meituan.mark.ability.metricx;

import android.app.Application;

import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.CrashReporterConfig;
import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.common.utils.ProcessUtils;

import java.util.List;

/**
 * 必须在 APM Setup 之后执行
 */
@MarkLaunchTask
public class MetricxCrashMarkTask extends MarkTask {

    /**
     * 为所有的进程设置配置
     */
    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return ErrorCodeMapper.listOf(new Object[]{MetricxAPMSetupMarkTask.class});
    }

    @Override
    public void execute(Application application) {
        CrashReporter.getInstance().init(application, new CrashReporterConfig() {
            @Override
            public boolean isLoganEnable() {
                // enableCrashLogan may be null when the property is not set; the null check turns
                // that into false, since unboxing a null Boolean would throw a
                // NullPointerException.
                Boolean enableCrashLogan = Mark.props().enableCrashLogan();
                if (enableCrashLogan == null) {
                    return false;
                }
                return enableCrashLogan;
            }

            @Override
            public String getAppNameForFlashBack() {
                return Mark.props().perfAppName();
            }

            @Override
            public String getUserId() {
                return Mark.environment().userId();
            }

            @Override
            public String getProcessName() {
                // Resolved on each call, so each process reports its own name.
                return ProcessUtils.getCurrentProcessName();
            }
        });
    }

    @Override
    public int priority() {
        return 50000;
    }

    @Override
    public int opportunity() {
        return -2;
    }
}
