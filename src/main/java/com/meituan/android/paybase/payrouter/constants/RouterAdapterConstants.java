/*
 * Names the four adapter type keys and exposes them as a source-only StringDef for compile-time
 * checks. The same four are kept in a list so that contain can test strings at run time.
 */
package com.meituan.android.paybase.payrouter.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * The pay router's adapters, by the keys they are registered under.
 */
public final class RouterAdapterConstants {
    public static final String ADAPTER_TYPE_HYBRID_SIGN_PAY_KNB = "router_adapter_type_hybrid_sign_pay_knb";
    public static final String ADAPTER_TYPE_HYBRID_SIGN_PAY_NEO = "router_adapter_type_hybrid_sign_pay_neo";
    public static final String ADAPTER_TYPE_NATIVE_SIGN_PAY = "router_adapter_type_native_sign_pay";
    public static final String ADAPTER_TYPE_PAY_RESULT = "router_adapter_type_pay_result";
    /**
     * Must hold the same keys as the AdapterType StringDef; a key added only to the annotation
     * makes contain return false for it.
     */
    private static final List<String> ALL = Arrays.asList(ADAPTER_TYPE_HYBRID_SIGN_PAY_KNB,
            ADAPTER_TYPE_HYBRID_SIGN_PAY_NEO, ADAPTER_TYPE_NATIVE_SIGN_PAY, ADAPTER_TYPE_PAY_RESULT);

    private RouterAdapterConstants() {
    }

    /**
     * SOURCE retention drops the annotation after compilation, so run-time checks go through
     * contain.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ADAPTER_TYPE_HYBRID_SIGN_PAY_KNB, ADAPTER_TYPE_HYBRID_SIGN_PAY_NEO, ADAPTER_TYPE_NATIVE_SIGN_PAY,
            ADAPTER_TYPE_PAY_RESULT})
    public @interface AdapterType {
    }

    /** True for a known adapter type. */
    public static boolean contain(String adapterType) {
        // List.contains compares with equals, so null or any unknown string gives false.
        return ALL.contains(adapterType);
    }
}
