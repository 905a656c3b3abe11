/*
 * Compares dotted bundle version strings and marks timing steps for main versus sub bundles.
 * compareBundleVersion first runs both inputs through getVersion, which trims each to its first
 * run of digits and dots. It then compares the numeric segments from left to right, treating
 * missing trailing segments as zero. The report helpers pick one of two step names by whether
 * bundleType is 1 and pass it to MRNFFPUtil's begin or end recorder.
 */
package com.meituan.android.mrn.utils;

import android.text.TextUtils;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.util.MRNFFPUtil;

public class BundleUtils {

    private static final String CHECK_PATTERN = "\\.";

    public static int compareBundleVersion(String version1, String version2) {
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        version1 = getVersion(version1);
        version2 = getVersion(version2);
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        // A version with no digits (null after getVersion) sorts below any version that has
        // digits.
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        if (TextUtils.isEmpty(version2)) {
            return 1;
        }
        String[] version1Array = version1.split(CHECK_PATTERN);
        String[] version2Array = version2.split(CHECK_PATTERN);
        int minLen = Math.min(version1Array.length, version2Array.length);
        for (int i = 0; i < minLen; i++) {
            // For example, "1.10.0" against "1.9" differs at the second segment: 10 - 9 > 0, so
            // the result is 1.
            int diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        // Extra segments matter only if they are non-zero, so "1.2.0" equals "1.2", but "1.2.1" is
        // greater than "1.2".
        for (int i = minLen; i < version1Array.length; i++) {
            if (Integer.parseInt(version1Array[i]) > 0) {
                return 1;
            }
        }
        for (int i = minLen; i < version2Array.length; i++) {
            if (Integer.parseInt(version2Array[i]) > 0) {
                return -1;
            }
        }
        return 0;
    }

    public static String getVersion(String pattern) {
        if (pattern == null)
            return null;

        int strLen = pattern.length();
        int dot_start = -1, end_flag = strLen;
        for (int i = 0; i < strLen; i++) {
            char c = pattern.charAt(i);
            if (Character.isDigit(c)) {
                dot_start = i;
                break;
            }
        }

        // No digit at all gives null.
        if (dot_start < 0) {
            return null;
        }

        // The scan stops at the first character that is neither a digit nor a dot. For example,
        // "v1.2.3-beta" starts at index 1 and stops at '-' at index 6, giving "1.2.3".
        for (int i = dot_start + 1; i < strLen; i++) {
            char c = pattern.charAt(i);
            if (!Character.isDigit(c)) {
                if (c != '.') {
                    end_flag = i;
                    break;
                }
            }
        }

        return pattern.substring(dot_start, end_flag);
    }

    public static void mainAndSubBundleReportBegin(MRNBundle bundle, String mainBundleStep, String subBundleStep) {
        if (bundle == null) {
            return;
        }
        boolean isMain = bundle.bundleType == 1;
        MRNFFPUtil.recordStepBegin(isMain ? mainBundleStep : subBundleStep);
    }

    public static void mainAndSubBundleReportEnd(MRNBundle bundle, String mainBundleStep, String subBundleStep) {
        if (bundle == null) {
            return;
        }
        boolean isMain = bundle.bundleType == 1;
        MRNFFPUtil.recordStepEnd(isMain ? mainBundleStep : subBundleStep);
    }
}
