/*
 * Generic package load callback: success with a result, failure with reason and LoadError.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.LoadError;

public interface PackageCallback<T> {
    void onFailure(String str, LoadError loadError);

    void onSuccess(@NonNull T t);
}
