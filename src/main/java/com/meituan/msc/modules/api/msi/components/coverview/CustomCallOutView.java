package com.meituan.msc.modules.api.msi.components.coverview;

public class CustomCallOutView {
}
