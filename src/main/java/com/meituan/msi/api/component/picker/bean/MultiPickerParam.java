package com.meituan.msi.api.component.picker.bean;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * A picker of several columns: each column's options and selected indices.
 */
@MsiSupport
public class MultiPickerParam {
    public List<List<JsonElement>> range;
    public int[] current;
}
