package com.meituan.android.mrn.msi.api.router.bean;

import androidx.annotation.Keep;

/**
 * The result of a page opened for a result: its result code, the request code and its data (the
 * "resultData" string, or all extras as a map).
 */
@Keep
public class OpenUrlWithResultCustomResponse {
    public Integer resultCode;
    public Integer requestCode;
    public Object resultData;
}
