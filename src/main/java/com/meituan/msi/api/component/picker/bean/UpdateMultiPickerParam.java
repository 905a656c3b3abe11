package com.meituan.msi.api.component.picker.bean;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * New options and selection for one column of the open multi picker.
 */
@MsiSupport
public class UpdateMultiPickerParam {
    public int column;
    public List<JsonElement> range;
    public int current;
}
