package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

/**
 * A request with a single value (a ticket, an OAuth result).
 */
public class OneParam<T> extends BaseParams {
    public Param<T> param;

    public OneParam(Param<T> param) {
        this.param = param;
    }

    @Override
    protected void addFieldMap(java.util.Map<String, Object> fieldMap) {
        // The value travels as its own request argument.
    }
}
