package com.meituan.msi.addapter.city;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A city id to look up.
 */
@MsiSupport
public class GetCityByIdParam {
    public long cityId;
}
