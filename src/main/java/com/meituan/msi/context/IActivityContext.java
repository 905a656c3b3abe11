package com.meituan.msi.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

/**
 * The container's activity side: its activity, context and lifecycle state, and opening
 * activities whose results come back to the calling API.
 */
public interface IActivityContext {
    @Nullable
    Activity getActivity();

    Context getContext();

    @Nullable
    Lifecycle.State getLifecycleState();

    void startActivityForResult(int requestCode, Intent intent, @Nullable IActivityResultCallBack callBack);
}
