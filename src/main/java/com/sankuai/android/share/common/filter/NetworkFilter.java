/*
 * Filters the 131072 channel when ShareAppUtil reports it unavailable for the context or
 * TrafficMonitor reports no network; other channels pass, and a null info is filtered.
 */
package com.sankuai.android.share.common.filter;

import android.content.Context;

import com.dianping.nvtunnelkit.utils.TrafficMonitor;
import com.sankuai.android.share.bean.ShareInfo;
import com.sankuai.android.share.util.ShareAppUtil;

public final class NetworkFilter extends BaseShareFilter{

    /**
     * Package-private; it is not null-checked here and is passed straight to both checks.
     */
    Context context;

    public NetworkFilter(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isFiltered(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return true;
        }
        if (shareInfo.getFlags() == 131072) {
            return (!ShareAppUtil.isAvailable(context) || !TrafficMonitor.isNetworkAvailable(context)) ;
        }
        return false;
    }
}
