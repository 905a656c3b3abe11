/*
 * Sets up the privacy layer in three steps. PrivacyProxy gets the app icon, the privacy app name
 * and the uuid. App foreground and background switches are forwarded to LifeCycleMonitor.
 * PrivacyMonitor gets its logcat, Logan and Babel switches from Mark props. The task reports
 * itself as an anchor.
 */
package com.meituan.mark.ability.privacy;

import android.app.Application;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.privacy.impl.LifeCycleMonitor;
import com.meituan.android.privacy.impl.PrivacyProxy;
import com.meituan.android.privacy.impl.monitor.PrivacyMonitor;
import com.meituan.android.privacy.impl.monitor.PrivacyMonitorConfig;
import com.meituan.android.privacy.interfaces.PrivacyConfig;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class PrivacyMarkTask extends MarkTask {
    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        PrivacyProxy.init(application, new PrivacyConfig() {
            @Override
            public int getAppLogo() {
                // Icon resource id taken from the manifest's application entry.
                return application.getApplicationInfo().icon;
            }

            @Override
            public String app() {
                return Mark.props().privacyAppName();
            }

            @Override
            public String uuid() {
                return Mark.environment().uuid();
            }
        });

        // Only activity events after this registration reach these callbacks, so switches that
        // happened earlier are never reported to LifeCycleMonitor.
        application.registerActivityLifecycleCallbacks(new ActivitySwitchCallbacks() {
            @Override
            public void onBackground() {
                LifeCycleMonitor.onAppBackground();
            }

            @Override
            public void onForeground() {
                LifeCycleMonitor.onAppForeground();
            }
        });

        // Each getter reads Mark props on every call instead of holding a fixed value.
        PrivacyMonitor.init(new PrivacyMonitorConfig() {
            @Override
            public boolean enableLogcat() {
                return Mark.props().privacyEnableLogcat();
            }

            @Override
            public boolean enableLogan() {
                return Mark.props().privacyEnableLogan();
            }

            @Override
            public boolean enableBabel() {
                return Mark.props().privacyEnableBabel();
            }
        });
    }
}
