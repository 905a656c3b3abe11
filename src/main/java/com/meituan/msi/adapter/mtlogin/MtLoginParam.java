package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Open login even when logged in.
 */
@MsiSupport
public class MtLoginParam {
    public boolean forceJump;
}
