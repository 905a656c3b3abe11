package com.meituan.met.mercury.load.core;

/**
 * A failed load of a named resource.
 */
public class DDLoadException extends Exception {

    private final String resourceName;

    public DDLoadException(String resourceName, String message, Throwable cause) {
        super(message, cause);
        this.resourceName = resourceName;
    }

    /** The name of the resource that failed. */
    public String getResourceName() {
        return resourceName;
    }
}
