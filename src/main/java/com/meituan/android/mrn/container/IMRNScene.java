/*
 * Declares what a React Native host scene must supply: the bundle and main component names, launch
 * options, extra packages, the root view and the back-button handler. It also supplies the views
 * shown while loading or after a failure, the hooks that switch between loading, error and root
 * views, and a setter for custom container details.
 */
package com.meituan.android.mrn.container;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.HashMap;
import java.util.List;

public interface IMRNScene {
    String getJSBundleName();
    @Deprecated
    boolean renderApplicationImmediately();

    Bundle getLaunchOptions();

    View getProgressView();

    View getErrorView();

    @Deprecated
    long unmountReactApplicationDelayMillisWhenHidden();

    @Deprecated
    boolean unmountReactApplicationWhenHidden();

    DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler();

    String getMainComponentName();

    List<ReactPackage> getRegistPackages();

    ReactRootView getReactRootView();

    void onFetchBundleSuccess();
    void showLoadingView(); // 挂载加载页
    void showErrorView(); // 加载失败，展示失败页
    void showRootView(); // 加载成功，移除加载页

    /**
     * Receives extra container details as a map keyed by name.
     */
    void setFfpCustomContainerDetails(HashMap<String, Object> ffpCustomContainerDetails);
}
