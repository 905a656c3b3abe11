/*
 * Registers an app-info source with MetricX in every process, so other monitoring code can ask for
 * app name, version, token, user, city, channel and APK hash. Each getter reads Mark's props,
 * build info or environment at the moment it is called rather than copying values now, so later
 * changes such as a new user id show up. It also provides getBuildVersion, which the metrics init
 * task reuses.
 */
package com.meituan.mark.ability.metricx;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.metricx.AppInfoHolder;
import com.meituan.android.common.metricx.MetricX;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

/**
 * 必须在 APM Init 之前执行，尽可能早的提供AppInfo
 */
@MarkLaunchTask
public class MetricxAPMSetupMarkTask extends MarkTask {
    @Override
    public int opportunity() {
        return -2;
    }

    /**
     * 为所有的进程设置配置
     */
    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(Application application) {
        MetricX.getInstance().setAppInfoSource(new AppInfoHolder.AppInfoSource() {
            @Override
            public String getAppName() {
                return Mark.props().perfAppName();
            }

            @Override
            public String getAppVersion() {
                return Mark.buildInfo().versionName();
            }

            @Override
            public String getBuildVersion() {
                return MetricxAPMSetupMarkTask.getBuildVersion();
            }

            @Override
            public long getVersionCode() {
                return Mark.buildInfo().versionCode().intValue();
            }

            @Override
            public String getToken() {
                // Debug builds report the debug performance token; all other builds report the
                // release token.
                if (Mark.debug()) {
                    return Mark.props().perfTokenDebug();
                }
                return Mark.props().perfToken();
            }

            @Override
            public String getUuid() {
                return Mark.environment().uuid();
            }

            @Override
            public String getUserId() {
                return Mark.environment().userId();
            }

            @Override
            public String getChannel() {
                return Mark.environment().buildChannel();
            }

            @Override
            public long getCityId() {
                return Mark.environment().cityId();
            }

            @Override
            public String getCityName() {
                return Mark.environment().cityName();
            }

            @Override
            public String getApkHash() {
                return Mark.environment().buildAPKHash();
            }
        });
    }

    /**
     * Appends the part of buildTime between its first and second dot to versionName, falling back
     * to buildNumber: for versionName "1.2" and buildTime "100.205" the result is "1.2.205".
     */
    static String getBuildVersion() {
        String timeStr = "";
        try {
            String[] times = Mark.environment().buildTime().split("\\.");
            timeStr = times[1];
        } catch (Throwable th) {
            // ignore
        }
        // timeStr is still empty here when buildTime has no dot, because times[1] throws and is
        // swallowed above; if buildNumber is empty as well, versionName is returned unchanged.
        if (TextUtils.isEmpty(timeStr)) {
            timeStr = Mark.environment().buildNumber();
        }
        String buildVersion = Mark.buildInfo().versionName();
        if (!TextUtils.isEmpty(timeStr)) {
            buildVersion += "." + timeStr;
        }
        return buildVersion;
    }
}
