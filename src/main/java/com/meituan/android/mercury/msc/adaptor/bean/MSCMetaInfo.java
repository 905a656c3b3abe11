/*
 * Gson fills mscApps from the server's JSON in MetaInfoFetcher.fetch; the list stays null when the
 * answer has no such field, so readers check it first.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

import java.util.List;

/**
 * The meta-info server's answer: the listed mini-programs.
 */
public class MSCMetaInfo {

    private List<MSCAppMetaInfo> mscApps;

    public List<MSCAppMetaInfo> getMscApps() {
        return mscApps;
    }

    @Override
    public String toString() {
        return "MSCMetaInfo{" + mscApps + "}";
    }
}
