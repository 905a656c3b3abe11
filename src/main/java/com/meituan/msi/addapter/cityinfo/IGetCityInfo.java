/*
 * Adds a sync city-info entry point on top of IGetSelectedCityInfo: it wraps the context in
 * MsiCustomContext and returns whatever getCityInfoSync produces.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;

public abstract class IGetCityInfo extends IGetSelectedCityInfo implements IMsiGetCityInfoSync {
    public abstract CityInfoResponse getCityInfoSync(MsiCustomContext context);

    @Override
    public CityInfoResponse msiGetCityInfoSync(IMsiContext context) {
        return getCityInfoSync(new MsiCustomContext((MsiContext) context));
    }
}
