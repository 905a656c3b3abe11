/*
 * Holds int constants for named XML resources. The values rise with the alphabetical names but
 * skip numbers, for example 2132082688 then 2132082691, so ids cannot be computed from their
 * neighbours.
 */
package com.meituan.android.pay;

public final class XmlResources {

    public static final int __picker_provider_paths = 2132082688;

    public static final int file_paths = 2132082691;

    public static final int knb_file_provider_paths = 2132082693;

    public static final int msi_file_privider_paths = 2132082695;

    public static final int rn_dev_preferences = 2132082697;

    public static final int symbols = 2132082704;

    public static final int symbols_half_page = 2132082705;

    public static final int symbols_x = 2132082706;
}
