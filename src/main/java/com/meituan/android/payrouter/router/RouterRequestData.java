package com.meituan.android.payrouter.router;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a route was started with: the business's values, and the extras the loaded adapter gave
 * back for a later decision.
 */
public class RouterRequestData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, Serializable> businessData;
    private HashMap<String, Object> adapterExtraData;

    public RouterRequestData(HashMap<String, Serializable> businessData) {
        this.businessData = businessData == null ? new HashMap<String, Serializable>() : businessData;
    }

    public Map<String, Serializable> getBusinessData() {
        return businessData;
    }

    public HashMap<String, Object> getAdapterExtraData() {
        return adapterExtraData;
    }

    public void setAdapterExtraData(HashMap<String, Object> adapterExtraData) {
        this.adapterExtraData = adapterExtraData;
    }
}
