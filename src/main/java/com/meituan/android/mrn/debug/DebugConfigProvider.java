/*
 * Config provider for the mrn business name that adds MRNDebugPackage as its only global React
 * package, returned in a one-element list that cannot be changed.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.config.IMRNConfigProvider;

import java.util.Collections;
import java.util.List;

public class DebugConfigProvider extends IMRNConfigProvider {
    @Override
    public String getBizName() {
        return "mrn";
    }

    @Override
    public List<ReactPackage> getGlobalReactPackage() {
        return Collections.<ReactPackage>singletonList(new MRNDebugPackage());
    }
}
