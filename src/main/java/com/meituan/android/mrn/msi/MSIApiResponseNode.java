package com.meituan.android.mrn.msi;

/**
 * The response that ApiPortal writes: {"statusCode", "statusMsg", "responseBody"}.
 */
public class MSIApiResponseNode<T> {
    public String name;
    public String scope;
    public int statusCode;
    public String statusMsg;
    public T responseBody;
}
