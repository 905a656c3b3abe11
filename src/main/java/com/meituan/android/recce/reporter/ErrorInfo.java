/*
 * Immutable record of one error log entry. The three int fields and four strings are set once in
 * the constructor and exposed as public final fields, with no checks on their values.
 */
package com.meituan.android.recce.reporter;

/**
 * 一条错误日志：分类、级别、类型、项目、版本、名字与内容
 */
public class ErrorInfo {
    public final int category;
    public final int level;
    public final int type;
    public final String project;
    public final String version;
    public final String name;
    public final String content;

    public ErrorInfo(int category, int level, int type, String project, String version, String name, String content) {
        this.category = category;
        this.level = level;
        this.type = type;
        this.project = project;
        this.version = version;
        this.name = name;
        this.content = content;
    }
}
