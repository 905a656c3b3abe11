package com.meituan.android.mrn.module.msi;

import com.meituan.msi.bean.ContainerInfo;

/**
 * What MSI APIs learn of the MRN container they run in.
 */
public interface IMRNContainerContext {
    String getBundleVersion();

    ContainerInfo getContainerInfo();
}
