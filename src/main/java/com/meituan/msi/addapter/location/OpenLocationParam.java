package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OpenLocationParam {
}
