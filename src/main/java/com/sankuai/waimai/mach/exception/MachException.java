/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.sankuai.waimai.mach.exception;

public final class MachException extends RuntimeException {
    public MachException(String str, int i) {
        super(str);
    }
}
