package com.meituan.msi.api.dialog;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/**
 * An action sheet: its items, their text colour and an optional text above them.
 */
@MsiSupport
public class ActionSheetParam {
    public List<String> itemList;
    public String itemColor;
    public String alertText;
}
