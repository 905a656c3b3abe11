package com.meituan.android.mrn.module.msi.api.predownload;

import java.util.List;

/**
 * The request of the MSI API preDownloadWithBundleNames.
 */
public class PreDownloadBundleNameParam {
    public List<String> bundleNames;
}
