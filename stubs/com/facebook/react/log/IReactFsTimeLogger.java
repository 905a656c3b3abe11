/* Stand-in for the React Native fork's first-screen time logger hook (not served). */
package com.facebook.react.log;

import android.app.Activity;

import com.facebook.react.ReactRootView;

public interface IReactFsTimeLogger {
    void attachFsTimeLoggerToRootView(Activity activity, ReactRootView reactRootView, String pageName, String moduleName,
            String fsTimeModuleName);
}
