package com.meituan.android.mrn.component.list.turbo;

import com.facebook.react.bridge.Dynamic;

/**
 * Evaluates a template's expressions against a binding scope. An expression is a variable and a key
 * path into it, as in "item.list[0].title", written bare or between "$$" marks.
 */
public final class DSLBinder {

    private DSLBinder() {
    }

    /** The value the expression names, or null when its variable is in no scope. */
    public static Dynamic getDynamicFromExpression(BindingContext context, String expression) {
        String path = expression.trim();
        if (path.startsWith("$$") && path.endsWith("$$") && path.length() >= 4) {
            path = path.substring(2, path.length() - 2);
        }
        int end = 0;
        while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') {
            end++;
        }
        return context.getVariable(path.substring(0, end), path.substring(end));
    }
}
