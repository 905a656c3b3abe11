/*
 * Registers Recce as a Neo plugin through two lifecycle hooks. The view-level hook is
 * InitLifecycle and the app-level hook is NeoReadyLifecycle; both call RecceInitializer.initRecce,
 * and no plugin-level hook is given. initRecce passes the framework's Android context and its app
 * config, wrapped as a RecceAppInfoProvider, to Recce.init.
 */
package com.meituan.android.neohybrid.kernel.recce;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.recce.Recce;

public class ReccePlugin implements NeoPlugin {

    @Override
    @Nullable
    public ViewLifecycle getViewLifecycle() {
        // Each call returns a new hook instance.
        return new InitLifecycle();
    }

    @Nullable
    @Override
    public PluginLifecycle getPluginLifecycle() {
        return null;
    }

    @Nullable
    @Override
    public AppLifecycle getAppLifecycle() {
        return new NeoReadyLifecycle();
    }

    public static final class RecceInitializer {

        /**
         * Both the view-level and the app-level hook call this, so Recce.init can run more than
         * once for one framework context.
         */
        public static void initRecce(FrameworkContext frameworkContext) {
            AppInfo appInfo = frameworkContext.getAppConfig();
            Recce.init(frameworkContext.getContext(), new RecceAppInfoProvider(appInfo));
        }
    }
}
