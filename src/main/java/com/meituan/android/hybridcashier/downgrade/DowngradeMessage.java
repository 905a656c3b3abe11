package com.meituan.android.hybridcashier.downgrade;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Where a hybrid cashier page that failed sends the user: type "h5" with a web page URL, or the
 * native cashier.
 */
@JsonBean
public class DowngradeMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    @SerializedName("downgrade_url")
    private String downgradeUrl;

    public DowngradeMessage(String type, String downgradeUrl) {
        this.type = type;
        this.downgradeUrl = downgradeUrl;
    }

    public String getType() {
        return type;
    }

    public String getDowngradeUrl() {
        return downgradeUrl;
    }
}
