/*
 * Gives the MRN engine one ReactPackage, BusReactPackage, which registers the bus bridge and the
 * view manager.
 */
package com.meituan.android.sakbus.mrn;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎注册入口
 */
public class BusPackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> buildReactPackage() {
        List<ReactPackage> packages = new ArrayList<ReactPackage>();
        packages.add(new BusReactPackage());
        return packages;
    }
}
