package com.meituan.passport.plugins;

/**
 * The promotion slot (mop) key of the login page and the module key of its image in the answer.
 */
public abstract class PassportMopHook {
    public abstract String getMopKey();

    public abstract String getMopModuleKey();
}
