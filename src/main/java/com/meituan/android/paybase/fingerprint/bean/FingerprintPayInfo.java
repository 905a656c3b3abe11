package com.meituan.android.paybase.fingerprint.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The fingerprint-pay part of the pay desk's answer.
 */
@JsonBean
public class FingerprintPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
