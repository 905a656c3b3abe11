/*
 * Provides a deprecated IReactFsTimeLogger in which every callback body is empty. The query
 * methods return fixed answers: false from isReachedRootViewBottom, true from both judge methods
 * and null from getFsRenderTimeMonitor.
 */
package com.meituan.android.mrn.monitor;

import android.app.Activity;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.log.IReactFsTimeLogger;
import com.facebook.react.uimanager.NativeViewHierarchyManager;

@Deprecated
public class MRNFsTimeLoggerImpl implements IReactFsTimeLogger {

    public void attachFsTimeLoggerToRootView(Activity activity, ReactRootView reactRootView, String pageName, String moduleName, String fsTimeModuleName) {
    }

    @Override
    public void onUIOperationFinished(View rootView,NativeViewHierarchyManager nativeViewHierarchyManager) {

    }

    @Override
    public void onUserInteract() {
    }

    @Override
    public void onCreate(String pageName, String moduleName) {
    }


    @Override
    public void onCreateViewStart() {
    }

    /**
     * Always false, so callers never see the root view bottom as reached.
     */
    @Override
    public boolean isReachedRootViewBottom() {
        return false;
    }

    @Override
    public void onUpdateLayoutOperationExecute(int tag, NativeViewHierarchyManager nativeViewHierarchyManager) {
    }

    @Override
    public void onViewTreeChanged() {
    }

    @Override
    public void onViewReachRootBottom() {
    }

    public void attachFmpView(Activity activity) {
    }


    public void detachFmpView(Activity activity) {

    }

    public static boolean isDebugPanelOpen = false;

    public boolean tiggerFmpJudge() {
        return true;
    }


    /**
     * Callers must handle null, because no monitor is ever created here.
     */
    public FsRenderTimeMonitor getFsRenderTimeMonitor() {
        return null;
    }

    public void setMRNModulePage(boolean isMrnModulePage) {
    }

    public boolean tiggerFmpJudgeWithAllView(View view) {
        return true;
    }
}
