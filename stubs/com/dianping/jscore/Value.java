package com.dianping.jscore;

/**
 * Stand-in for a value of the in-house JavaScript engine (not shipped): it wraps a Java value and
 * gives its text.
 */
public class Value {
    private final Object value;

    public Value(Object value) {
        this.value = value;
    }

    public String string() {
        return value == null ? null : String.valueOf(value);
    }

    public Object object() {
        return value;
    }
}
