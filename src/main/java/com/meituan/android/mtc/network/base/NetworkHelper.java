/*
 * Wraps the NetworkClient client chosen by the two flags in a RawCall.Factory from
 * CallFactorySingleton, passing both flags through unchanged.
 */
package com.meituan.android.mtc.network.base;

import com.meituan.android.mtc.utils.network.NetworkClient;
import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class NetworkHelper {

    public static RawCall.Factory getRawClient(boolean addOkClient, boolean execSync) {
        return CallFactorySingleton.getCallFactory(NetworkClient.getInstance().getClient(addOkClient, execSync));
    }
}
