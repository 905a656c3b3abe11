package com.meituan.android.mrn.config;

/**
 * Names a React package of a business: all of the business's packages when reactPackageName is empty.
 */
public class ReactPackageKey {
    public String bizName;
    public String reactPackageName;

    public ReactPackageKey(String bizName, String reactPackageName) {
        this.bizName = bizName;
        this.reactPackageName = reactPackageName;
    }
}
