package com.meituan.msi.container.nested.component.api;

import com.meituan.msi.annotations.MsiSupport;
import java.util.Map;

/**
 * A nested page: its kind (mrn, msc, ...), url, data and height rules.
 */
@MsiSupport
public class MSIPageViewParam {
    public String type;
    public String url;
    public String pageDataType;
    public String pageData;
    public boolean autoHeight;
    public int minHeight;
    public int maxHeight;
    public String dataId;
    public Map<String, Object> extra;
}
