package com.meituan.android.mrn.module.msi.api.predownload;

import java.util.List;

/**
 * The request of the MSI API preDownloadByTags.
 */
public class PreDownloadTagParam {
    public List<String> tags;
}
