package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The network became weak or recovered.
 */
@MsiSupport
public class NetworkWeakChangeEvent {
    public boolean weakNet;
    public String networkType;
}
