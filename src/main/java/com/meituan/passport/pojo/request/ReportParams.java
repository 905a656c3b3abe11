/*
 * BaseParams sends every non-null Param field below under its field name, so the Integer type goes
 * out as text.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

/**
 * A logout or account-switch report.
 */
public class ReportParams extends BaseParams {
    public Param<String> token;
    public Param<String> oldToken;
    public Param<String> newToken;
    public Param<String> unionId;
    public Param<Integer> type;
    public Param<String> detail;
}
