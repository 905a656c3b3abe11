package com.meituan.android.mrn.msi.api.router.bean;

import androidx.annotation.Keep;

/**
 * Arguments of closeWithParams: optionally the root tag of the page to close.
 */
@Keep
public class CloseWithParamsRequest {
    public Params params;

    @Keep
    public static class Params {
        public Integer rootTag;
    }

    @Override
    public String toString() {
        return "CloseWithParamsRequest{rootTag=" + (params == null ? null : params.rootTag) + '}';
    }
}
