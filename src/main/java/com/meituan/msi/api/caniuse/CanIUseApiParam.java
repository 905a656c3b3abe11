package com.meituan.msi.api.caniuse;

import com.meituan.msi.annotations.MsiSupport;

/**
 * An API (schema "name[.object|.success.field]") to check, in a scope.
 */
@MsiSupport
public class CanIUseApiParam {
    public String scope;
    public String schema;
}
