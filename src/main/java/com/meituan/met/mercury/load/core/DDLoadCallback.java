package com.meituan.met.mercury.load.core;

/**
 * The result of loading one resource.
 */
public interface DDLoadCallback {

    void onSuccess(DDResource resource);

    void onFail(Exception e);
}
