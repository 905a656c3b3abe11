package com.meituan.android.mrn.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits bundle names between this container and the next architecture: MRN bundles (rn_*) are warmed up
 * here, the others are handed to the MRNX pre-download.
 */
public class SplitCheckUtil {
    /** [0]: MRN bundles to warm up; [1]: other bundles to pre-download. */
    @SuppressWarnings("unchecked")
    public static List<String>[] splitMRNBundleNameList(List<String> bundleNames) {
        List<String> warmUp = new ArrayList<>();
        List<String> preDownload = new ArrayList<>();
        if (bundleNames != null) {
            for (String name : bundleNames) {
                if (name == null || name.isEmpty()) {
                    continue;
                }
                if (name.startsWith("rn_")) {
                    warmUp.add(name);
                } else {
                    preDownload.add(name);
                }
            }
        }
        return new List[]{warmUp, preDownload};
    }
}
