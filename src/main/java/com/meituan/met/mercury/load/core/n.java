package com.meituan.met.mercury.load.core;

/**
 * A failed load of a named resource.
 */
public class n extends Exception {

    private final String resourceName;

    public n(String resourceName, String message, Throwable cause) {
        super(message, cause);
        this.resourceName = resourceName;
    }

    /** The name of the resource that failed. */
    public String c() {
        return resourceName;
    }
}
