/*
 * Resolves the city control by preferring one registered on MRNStrategyManager and otherwise
 * asking the strategy provider with the given context.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.android.mrn.config.city.ICityControl;

public class CityProvider {
    //非单例
    public static ICityControl instance(Context context) {
        //如果有独立的实现，保持接口，用独立的实现
        if (MRNStrategyManager.sharedInstance().getCityControl() != null) {
            return MRNStrategyManager.sharedInstance().getCityControl();
        }
        return MRNStrategyProvider.instance().getCityControl(context);
    }
}
