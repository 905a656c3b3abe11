package com.meituan.android.turbo.exceptions;

/**
 * Thrown when a JSON text cannot be read into the asked type.
 */
public class JsonParseException extends Exception {
    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
