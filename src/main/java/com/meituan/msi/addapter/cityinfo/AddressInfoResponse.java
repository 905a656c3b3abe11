package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class AddressInfoResponse {
}
