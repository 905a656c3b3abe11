/*
 * Gives MRN a list holding one newly created RaTeXPackage on each call. The list is built with
 * Collections.singletonList, so it cannot be changed.
 */
package com.meituan.acatx.mrn;

import com.facebook.react.ReactPackage;
import com.meituan.acatx.ratex.RaTeXPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

/**
 * 向 MRN 提供 RaTeX 的 ReactPackage。
 */
public class RaTeXPackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> buildReactPackage() {
        return Collections.<ReactPackage>singletonList(new RaTeXPackage());
    }
}
