/*
 * An immutable value built once from the failure body's fields. The converter fills errorCode from
 * the HTTP status when the body has none.
 */
package com.dianping.model;

/**
 * The message a server sends with a failed MApi call.
 */
public class SimpleMsg {
    private final int errorCode;
    private final String title;
    private final String content;
    private final int flag;
    private final String data;

    public SimpleMsg(int errorCode, String title, String content, int flag, String data) {
        this.errorCode = errorCode;
        this.title = title;
        this.content = content;
        this.flag = flag;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // For example, "Oops: Try later (400)"; a null title or content prints as "null".
        return title + ": " + content + " (" + errorCode + ")";
    }
}
