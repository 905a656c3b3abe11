package com.meituan.msi.api.component.picker.bean;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * A one-column picker: its options and the selected index.
 */
@MsiSupport
public class SinglePickerParam {
    public List<JsonElement> range;
    public int current;
}
