package com.meituan.msi.context;

import com.meituan.msi.bean.ContainerInfo;

/**
 * Tells the portal which container it serves.
 */
public interface IContainerInfoContext {
    ContainerInfo getContainerInfo();
}
