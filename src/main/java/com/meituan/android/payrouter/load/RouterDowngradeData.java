package com.meituan.android.payrouter.load;

import java.io.Serializable;

/**
 * Where a failed load asks the router to go instead: a product type, an adapter type, or both.
 */
public class RouterDowngradeData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String destProductType;
    private final String destAdapterType;

    public RouterDowngradeData(String destProductType, String destAdapterType) {
        this.destProductType = destProductType;
        this.destAdapterType = destAdapterType;
    }

    public String getDestProductType() {
        return destProductType;
    }

    public String getDestAdapterType() {
        return destAdapterType;
    }
}
