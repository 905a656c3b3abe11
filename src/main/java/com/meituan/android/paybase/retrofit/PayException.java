package com.meituan.android.paybase.retrofit;

/**
 * An error answer of the pay server, failing the call like an I/O error: its code, message and
 * how the page should show it (level and type), with an optional title.
 */
public class PayException extends java.io.IOException {
    private final int code;
    private final int level;
    private final int type;
    private final String title;

    public PayException(int code, String message, int level, int type, String title) {
        super(message);
        this.code = code;
        this.level = level;
        this.type = type;
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
