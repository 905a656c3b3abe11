package com.meituan.android.paybase.set;

/**
 * The pay member id; see {@link PaySettings}.
 */
public final class MemberIdHelper {

    private MemberIdHelper() {
    }

    public static String getMemberId() {
        return PaySettings.getMemberId();
    }
}
