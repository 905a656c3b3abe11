package com.meituan.android.mrn.shell;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * The React packages of one bundle entry; registered in the ServiceLoader under the entry name
 * (see CommonUtils.getReactPageList).
 */
public interface MRNReactPackageInterface {
    List<ReactPackage> getReactPackage();
}
