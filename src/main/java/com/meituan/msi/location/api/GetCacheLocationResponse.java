package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetCacheLocationResponse {
}
