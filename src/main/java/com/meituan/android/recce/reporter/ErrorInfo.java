package com.meituan.android.recce.reporter;

public class ErrorInfo {
    public Object project;

    public Object category;

    public Object level;

    public Object name;

    public Object content;

    public Object version;
}
