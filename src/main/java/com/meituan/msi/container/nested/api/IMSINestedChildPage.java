/*
 * Contract that a host's nested child page implements. It lets the parent reach the child's view
 * or fragment, forward lifecycle changes, rename events, and call the child's APIs either
 * synchronously or with a callback.
 */
package com.meituan.msi.container.nested.api;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMSIInvoker;

import java.util.Map;

/**
 * 宿主容器的子页面实现该接口，返回容器 View
 */
public interface IMSINestedChildPage {

    /**
     * ChildPageInvoker uses this invoker for child API calls; returning null makes those calls do
     * nothing.
     */
    IMSIInvoker getChildMSIInvoker();

    /**
     * 子(嵌套)容器的 View 或 Fragment
     */
    @NonNull
    ViewFragment getContainerView();

    /**
     * 父容器页面显示时回调
     */
    void onParentPageAppear();

    /**
     * 父容器页面隐藏时回调
     */
    void onParentPageDisappear();

    /**
     * 替换事件名称
     */
    String replaceEventName(@NonNull String eventName);

    /**
     * Extra parameters sent to InvokerHelper with every child API call made through
     * ChildPageInvoker.
     */
    Map<String, String> getEventExtraParams();

    void invokeChild(@NonNull String apiName, @NonNull JsonObject params, ApiCallback<String> callback);

    /**
     * 同步调用子容器 api
     */
    String invokeChildSync(@NonNull String apiName, @NonNull JsonObject params);



    /**
     * 父容器页面销毁时回调
     */
    void onParentPageDestroy();


    /**
     * Wraps either a View or a Fragment in one type. Only the two constructors set the field, so
     * the held object is always one of those two.
     */
    class ViewFragment {
        @NonNull
        private final Object nestedPage;

        public ViewFragment(@NonNull View nestedPage) {
            this.nestedPage = nestedPage;
        }

        public ViewFragment(@NonNull Fragment nestedPage) {
            this.nestedPage = nestedPage;
        }

        @NonNull
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        public Object getNestedPage() {
            return nestedPage;
        }
    }
}
