package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;

/**
 * A React package with a name, so a bundle can pick it by ReactPackageKey.
 */
public interface IMRNReactPackage extends ReactPackage {
    String getName();
}
