/*
 * A plain request bean: params, body and headers are untyped objects, and cacheType is a string
 * rather than an int as in MapiParam.
 */
package com.meituan.msi.mapi.base;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A mapi request of the base adaptor.
 */
@MsiSupport
public class SendRequestParam {
    public String url;
    public String method;
    public Object params;
    public Object body;
    public Object headers;
    public String cacheType;
    public boolean failOver;
    public boolean signature;
    public int timeout;
}
