/*
 * Immutable name/value pair used by HeaderList and Headers; neither part is checked or trimmed
 * here, and toString renders it as a header line such as "Accept: text/html".
 */
package com.sankuai.meituan.retrofit2;

/**
 * One HTTP header line: a name and its value.
 */
public final class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final String toString() {
        return name + ": " + value;
    }
}
