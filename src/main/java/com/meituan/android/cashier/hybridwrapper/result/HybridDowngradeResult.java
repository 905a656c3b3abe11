/*
 * Turns a result Intent into a downgrade decision. fromIntent reads a serialized DowngradeMessage
 * extra and picks "h5" with its URL only when the message type is "h5" and the URL is non-empty.
 * In every other case the type stays "native" and the URL null. Instances come only from
 * fromIntent, and the getters read the two fields it sets.
 */
package com.meituan.android.cashier.hybridwrapper.result;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.hybridcashier.downgrade.DowngradeMessage;

import java.io.Serializable;

public final class HybridDowngradeResult {

    /**
     * Defaults to "native", so a null Intent or a missing extra still yields a usable type.
     */
    private String resultType = "native";
    private String downgradeUrl;

    /**
     * The Intent argument is ignored; all parsing happens in fromIntent.
     */
    private HybridDowngradeResult(Intent data) {}

    public static HybridDowngradeResult fromIntent(Intent data) {
        HybridDowngradeResult result = new HybridDowngradeResult(data);

        if (data != null) {
            Serializable serializable = data.getSerializableExtra("downgrade_message");
            if (serializable instanceof DowngradeMessage) {
                DowngradeMessage message = ((DowngradeMessage) serializable);
                // Both checks must pass: type "h5" with an empty URL falls through to "native".
                if ("h5".equals(message.getType()) && !TextUtils.isEmpty(message.getDowngradeUrl())) {
                    result.resultType = "h5";
                    result.downgradeUrl = message.getDowngradeUrl();
                    return result;
                }
            }
            // Repeats the field default, so any message that is not a usable h5 downgrade ends as
            // native.
            result.resultType = "native";
        }

        return result;
    }

    public final String getResultType() {
        return resultType;
    }

    public final String getDowngradeUrl() {
        return downgradeUrl;
    }
}
