package com.meituan.msi.bean;

/**
 * How an API's calls are logged: whether at all, and whether its arguments and results go in.
 */
public class LoganRule {
    public boolean enable = true;
    public boolean logArgs;
    public boolean logResult;
}
