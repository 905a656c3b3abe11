package com.meituan.met.mercury.load.core;

import java.util.List;

/**
 * The result of a resource list query.
 */
public interface DDResourceListCallback {

    void onSuccess(List<DDResource> resources);

    void onFail(Exception e);
}
