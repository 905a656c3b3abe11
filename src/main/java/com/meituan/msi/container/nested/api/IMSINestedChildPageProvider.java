package com.meituan.msi.container.nested.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.msi.api.IMSIInvoker;
import com.meituan.msi.container.nested.bean.MSINestedChildPageParam;
import com.meituan.msi.container.nested.bean.MSINestedPreloadChildPageParam;

/**
 * A container kind (registered as a service under its type) that can run as a child page inside
 * another container's page.
 */
public interface IMSINestedChildPageProvider {
    /**
     * Creates a child page; parentInvoker calls the parent's APIs.
     */
    IMSINestedChildPage create(@NonNull Context context, @NonNull MSINestedChildPageParam param,
                               IMSIInvoker parentInvoker, @NonNull IMSINestedChildPageStateCallback callback);

    /**
     * @return true when the page took the new params in place (false: create a new one).
     */
    boolean update(@NonNull IMSINestedChildPage page, @NonNull MSINestedChildPageParam param, IMSIInvoker parentInvoker);

    void preload(@NonNull Context context, @NonNull MSINestedPreloadChildPageParam param,
                 @NonNull IMSINestedPreLoadResultCallback callback);
}
