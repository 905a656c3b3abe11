/*
 * Supplies the shell with one React package, whose only contribution is the related suggestion
 * view manager.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;

import java.util.Arrays;
import java.util.List;

public class FavoriteReactPackage implements MRNReactPackageInterface {
  @Override
  public final List<ReactPackage> getReactPackage() {
    return Arrays.asList(new ReactPackage[] { new ViewOnlyReactPackage() });
  }
}
