/*
 * Gives subclasses getScheme to supply a scheme string, next to a public constant scheme value.
 */
package com.meituan.passport.plugins;

public abstract class KNBHook {
    public static final String scheme = "appscheme://www.app.example/web";

    public abstract String getScheme();
}
