/*
 * Checked exception that keeps its text in a public message field.
 */
package com.dianping.sdk.pike.service;

public final class SendException extends Exception {
    public String message;

    public SendException(String message) {
        this.message = message;
    }
}
