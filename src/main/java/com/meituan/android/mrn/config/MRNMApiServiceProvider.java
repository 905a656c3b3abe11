/*
 * Finds the MapiCall used for network calls. It takes the one from MRNStrategyManager first and
 * falls back to MRNStrategyProvider.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiCall;
import com.meituan.android.mrn.utils.JsErrorTemp;

public class MRNMApiServiceProvider {

    /**
     * Can return null when neither source has a service. In that case a reason naming the
     * provider's class is stored in JsErrorTemp.sMapiServiceReason and a log entry is written.
     */
    public static MapiCall instance(Context context) {
        MapiCall strategyMapi = MRNStrategyManager.sharedInstance().getMApiService();
        if (strategyMapi != null) {
            JsErrorTemp.sMapiServiceReason = "mapi1";
            JsErrorTemp.logan("MRNMApiServiceProvider@instance", "getMApiService() is null 1 " + MRNStrategyManager.sharedInstance());
            return strategyMapi;
        }
        MapiCall mapi = MRNStrategyProvider.instance().getMApiService(context);
        if (mapi == null) {
            JsErrorTemp.sMapiServiceReason = "mapi2;class:" + MRNStrategyProvider.instance().getClass().getSimpleName();
            JsErrorTemp.logan("MRNMApiServiceProvider@instance", "getMApiService() is null 2 " + MRNStrategyProvider.instance());
        }
        return mapi;
    }

    private MRNMApiServiceProvider() {

    }
}
