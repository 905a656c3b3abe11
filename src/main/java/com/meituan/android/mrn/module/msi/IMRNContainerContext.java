package com.meituan.android.mrn.module.msi;

import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.IContainerInfoContext;

/**
 * What MSI APIs learn of the MRN container they run in.
 */
public interface IMRNContainerContext extends IContainerInfoContext {
    String getBundleVersion();

    @Override
    ContainerInfo getContainerInfo();
}
