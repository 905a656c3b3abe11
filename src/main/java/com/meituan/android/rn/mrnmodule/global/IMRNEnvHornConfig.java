package com.meituan.android.rn.mrnmodule.global;

import java.util.List;

/**
 * Environment switches of MRN views.
 */
public interface IMRNEnvHornConfig {
    /** Phone models whose touch interceptor needs a clearly vertical move before it intercepts. */
    List<String> getMRNInterceptorTouchSpecialPhoneModelList();
}
