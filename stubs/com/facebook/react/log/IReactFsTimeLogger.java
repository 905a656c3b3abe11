/* Stand-in for the React Native fork's first-screen time logger hook (not served): the engine tells it of page and view events. */
package com.facebook.react.log;

import android.app.Activity;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.uimanager.NativeViewHierarchyManager;

public interface IReactFsTimeLogger {
    void attachFsTimeLoggerToRootView(Activity activity, ReactRootView reactRootView, String pageName, String moduleName,
            String fsTimeModuleName);

    void onUIOperationFinished(View rootView, NativeViewHierarchyManager nativeViewHierarchyManager);

    void onUserInteract();

    void onCreate(String pageName, String moduleName);

    void onCreateViewStart();

    boolean isReachedRootViewBottom();

    void onUpdateLayoutOperationExecute(int tag, NativeViewHierarchyManager nativeViewHierarchyManager);

    void onViewTreeChanged();

    void onViewReachRootBottom();
}
