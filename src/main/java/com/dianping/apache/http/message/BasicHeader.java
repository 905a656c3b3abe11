/*
 * An immutable name-value header; the name is checked when the header is built, and the value may
 * be null.
 */
package com.dianping.apache.http.message;

import com.dianping.apache.http.Header;

/**
 * A header with a fixed name and value.
 */
public class BasicHeader implements Header {
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        // A null name is refused here, so getName never returns null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as text, e.g. "Accept: null".
        return name + ": " + value;
    }
}
