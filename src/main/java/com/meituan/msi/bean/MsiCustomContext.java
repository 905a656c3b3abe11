/*
 * Passes every IMsiContext call unchanged to the wrapped MsiContext, so a custom API answers,
 * fails and opens activities along the same path as a built-in one. getMsiContext hands out the
 * wrapped context for calls that are not forwarded here, such as events and permissions.
 */
package com.meituan.msi.bean;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.provider.ContainerFileProvider;

/**
 * The context an IMsiCustomApi method gets: the calls of its MsiContext, and nothing of the
 * portal's internals.
 */
public class MsiCustomContext implements IMsiContext {
    /**
     * Its request and callback decide where every result and error forwarded from here ends up.
     */
    private final MsiContext msiContext;

    /**
     * Must not be null, since every forwarding method uses it without a check.
     */
    public MsiCustomContext(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    public MsiContext getMsiContext() {
        return msiContext;
    }

    @Override
    public void onSuccess(Object data) {
        // MsiContext.onSuccess runs the request's hook before answering.
        msiContext.onSuccess(data);
    }

    @Override
    public void onError(String msg) {
        msiContext.onError(msg);
    }

    @Override
    public void onError(String msg, @Nullable IError error) {
        msiContext.onError(msg, error);
    }

    @Override
    public void onError(int code, String msg) {
        msiContext.onError(code, msg);
    }

    @Override
    public void onError(int code, String msg, @Nullable IError error) {
        msiContext.onError(code, msg, error);
    }

    @Override
    @Nullable
    public Activity getActivity() {
        return msiContext.getActivity();
    }

    @Override
    public ContainerInfo getContainerInfo() {
        return msiContext.getContainerInfo();
    }

    @Override
    public ApiRequest<?> getApiRequest() {
        return msiContext.getApiRequest();
    }

    @Override
    @Nullable
    public String getTopPagePath() {
        return msiContext.getTopPagePath();
    }

    @Override
    @Nullable
    public ContainerFileProvider getFileProvider() {
        return msiContext.getFileProvider();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same rules as MsiContext: a negative code, or no activity context, opens the activity
        // without waiting for a result.
        msiContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, IActivityResultCallBack callBack) {
        // Results go only to callBack, under MsiContext's fixed request code.
        msiContext.startActivityForResult(intent, callBack);
    }
}
