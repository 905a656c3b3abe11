package com.meituan.msi.api.appsinstalled;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * Package names to look up.
 */
@MsiSupport
public class AppInfoParam {
    public List<String> appIdentifiers;
}
