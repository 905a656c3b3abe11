/*
 * Gives an API method the handle for one call. It answers the call with one success or one of
 * several error forms. It also reaches the calling container's activity, info, request, top page
 * and files, and starts activities.
 */
package com.meituan.msi.context;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.provider.ContainerFileProvider;

/**
 * What an API method gets to answer its call and reach its container.
 */
public interface IMsiContext {
    /**
     * Delivers the result data of the call.
     */
    void onSuccess(Object data);

    /**
     * The error overloads differ only in whether they carry a numeric code and an IError detail.
     */
    void onError(String msg);

    void onError(String msg, @Nullable IError error);

    void onError(int code, String msg);

    void onError(int code, String msg, @Nullable IError error);

    /**
     * May be null, so callers must check it before using an activity.
     */
    @Nullable
    Activity getActivity();

    ContainerInfo getContainerInfo();

    ApiRequest<?> getApiRequest();

    @Nullable
    String getTopPagePath();

    /**
     * Null when the container provides no file provider.
     */
    @Nullable
    ContainerFileProvider getFileProvider();

    /**
     * The requestCode form carries no callback here; the callback form below receives the result
     * directly.
     */
    void startActivityForResult(Intent intent, int requestCode);

    void startActivityForResult(Intent intent, IActivityResultCallBack callBack);
}
