package com.meituan.msi.api.component.picker.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class TimePickerParam {
}
