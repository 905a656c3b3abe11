package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * Gives MRN the React packages of one business; registered under this interface in the ServiceLoader,
 * or set on MRNStrategyManager. Every MRN engine gets the packages of all builders.
 */
public interface IMRNPackageBuilder {
    List<ReactPackage> buildReactPackage();
}
