package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiSupport;
import java.util.Map;

/**
 * Invoice-title page: environment, type (0 person, 1 company) and extra query.
 */
@MsiSupport
public class InvoiceTitleParam {
    public String env;
    public String type;
    public Map<String, String> extras;
}
