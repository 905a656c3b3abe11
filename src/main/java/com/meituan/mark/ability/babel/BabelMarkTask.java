/*
 * Starts BabelLogger at launch with a BabelConfig whose getters read the package name, version,
 * build tag, channel, uuid, token and APK hash from Mark each time they are called, not once at
 * init. Only execute does any work. The other overrides return fixed values: HornMarkTask is the
 * single declared dependency, and the task reports itself as an anchor, synchronous and
 * multi-process.
 */
package com.meituan.mark.ability.babel;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.babel.BabelConfig;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.mark.ability.horn.HornMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import java.util.List;

@MarkLaunchTask
public class BabelMarkTask extends MarkTask {

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int priority() {
        return 9999;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        // One-element unmodifiable list built by ErrorCodeMapper.unmodifiableList; its raw List
        // result is converted to the generic return type without a check.
        return ErrorCodeMapper.unmodifiableList(HornMarkTask.class);
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(final Application application) {
        BabelLogger.init(application, new BabelConfig() {
            @Override
            public String getAppName() {
                return application.getPackageName();
            }

            @Override
            public String getAppVersion() {
                return Mark.buildInfo().versionName();
            }

            @Override
            public String getBuildVersion() {
                // Second dot-separated part of the build time, else the build number
                String mtDebugSymTime = "";
                try {
                    // With a buildTime of "1.234.5" the split yields ["1","234","5"] and index 1
                    // gives "234", so a versionName of "3.0" becomes "3.0.234". A buildTime with
                    // no dot leaves one element, so [1] throws ArrayIndexOutOfBoundsException.
                    // That exception, like a NullPointerException from a null buildTime, is
                    // swallowed by the Throwable catch and leaves the empty string.
                    mtDebugSymTime = Mark.environment().buildTime().split("\\.")[1];
                } catch (Throwable ignored) { }
                if (TextUtils.isEmpty(mtDebugSymTime)) {
                    mtDebugSymTime = Mark.environment().buildNumber();
                }
                String buildVersion = Mark.buildInfo().versionName();
                // If buildNumber is also empty, the bare versionName is returned with no trailing
                // dot.
                if (!TextUtils.isEmpty(mtDebugSymTime)) {
                    buildVersion += "." + mtDebugSymTime;
                }
                return buildVersion;
            }

            @Override
            public String getChannel() {
                return Mark.environment().buildChannel();
            }

            @Override
            public String getUuid() {
                return Mark.environment().uuid();
            }

            @Override
            public String getToken() {
                // Chooses perfTokenDebug when Mark.debug() is true and perfToken otherwise,
                // re-evaluated on every call.
                return Mark.debug() ? Mark.props().perfTokenDebug() : Mark.props().perfToken();
            }

            @Override
            public String getApkHash() {
                return Mark.environment().buildAPKHash();
            }
        });
    }
}
