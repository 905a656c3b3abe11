package com.meituan.msi.api.component.canvas.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class RendParam {
}
