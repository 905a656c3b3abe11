package com.meituan.android.paybase.widgets.label;

import com.meituan.android.paybase.utils.JsonBean;

/**
 * A payment tag as the server sends it; see {@link BaseLabel}.
 */
@JsonBean
public class LabelInfo extends BaseLabel {
    private static final long serialVersionUID = 1L;
}
